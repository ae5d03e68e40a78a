/*
 * Navigation page whose only behavior is a tap on the enter-login text, which opens the login
 * screen and closes the hosting activity.
 */
package com.selvetor.fragment.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.activity.LoginActivity;
import com.garrivo.objectutils.baseUtils.BaseFragment;

public class NavigationThirdFragment extends BaseFragment {

    private TextView   tv_enterLogin;
    public NavigationThirdFragment() {
        super(R.layout.fragment_navigation_third);
    }

    @Override
    public void initView(View view) {
    	tv_enterLogin=(TextView) view.findViewById(R.id.tv_enterLogin);
    	tv_enterLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				// Finishing the host removes it from the back stack, so pressing Back on the login
				// screen does not return here.
				getActivity().finish();
			}
		});
    }

    @Override
    public void initData(View view) {

        
    }
    
}
