/*
 * Base fragment whose subclasses pass a layout id to the constructor and fill in initView and then
 * initData. Both hooks receive the freshly inflated root before it is handed back to the
 * framework.
 */
package com.garrivo.objectutils.baseUtils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/** Fragment that inflates the layout given to its constructor, then runs initView and initData on it. */
public abstract class BaseFragment extends Fragment {
	private int layoutId;

	public BaseFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View view = inflater.inflate(layoutId, container, false);
		initView(view);
		initData(view);
		return view;
	}

	public abstract void initView(View view);

	public abstract void initData(View view);

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
