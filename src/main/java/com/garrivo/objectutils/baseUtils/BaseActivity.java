package com.garrivo.objectutils.baseUtils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/** Activity that sets the layout given to its constructor, then runs initView and initData. */
public abstract class BaseActivity extends Activity {
	private int layoutId;

	public BaseActivity(int layoutId) {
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
