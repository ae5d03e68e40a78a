package com.garrivo.objectutils.baseUtils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/** FragmentActivity that sets the layout given to its constructor, then runs initView and initData. */
public abstract class BaseFragmentActivity extends FragmentActivity {
	private int layoutId;

	public BaseFragmentActivity(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initView();
		initData();
	}

	public abstract void initView();

	public abstract void initData();

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
