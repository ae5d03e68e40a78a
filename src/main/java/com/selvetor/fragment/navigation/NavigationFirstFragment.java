/*
 * Navigation page that only inflates its layout through the base class constructor; initView and
 * initData do nothing.
 */
package com.selvetor.fragment.navigation;

import android.view.View;

import com.selvetor.R;
import com.garrivo.objectutils.baseUtils.BaseFragment;

public class NavigationFirstFragment extends BaseFragment {

    public NavigationFirstFragment() {
        super(R.layout.fragment_navigation_first);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData(View view) {
    }
}
