/*
 * Binds the fragment_my layout through BaseFragment; its view and data hooks do nothing.
 */
package com.selvetor.fragment.maintable;

import android.view.View;

import com.selvetor.R;
import com.garrivo.objectutils.baseUtils.BaseFragment;

public class MyFragment extends BaseFragment {

	public MyFragment() {
		super(R.layout.fragment_my);
	}

	@Override
	public void initView(View view) {



	}

	@Override
	public void initData(View view) {


	}



}
