/*
 * Hosts one web page. onCreate copies url, title, titleType and fromHandlerId from the launch
 * intent into a new MNWebViewFragment and shows it in main_layout. If that setup throws, it starts
 * LoadingActivity instead.
 */
package com.selvetor.mix.jsmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selvetor.R;
import com.selvetor.activity.LoadingActivity;

public class MNWebViewActivity extends FragmentActivity {
	private String title = "";
    private String url = "";
    private String fromHandlerId;
    private int titleType = 1;
    
    /**
     * Passes no fromHandlerId, so the fragment gets null there. titleType must be a decimal
     * integer string, or Integer.parseInt throws NumberFormatException before anything is
     * launched.
     */
    public static void jumpToMNWebViewActivity(Activity activity, String url, String title, String titleType) {
        Intent intent = new Intent(activity, MNWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("titleType", Integer.parseInt(titleType));
        activity.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mnweb_view);
		
		try {
			Intent intent = getIntent();
	        title = intent.getStringExtra("title");
	        url = intent.getStringExtra("url");
	        // titleType falls back to 1 when absent, while missing string extras come back as
	        // null.
	        titleType = intent.getIntExtra("titleType", 1);
	        fromHandlerId = intent.getStringExtra("fromHandlerId");
			
	        MNWebViewFragment fragment = new MNWebViewFragment();
			fragment.defaultUrl = url;
			fragment.title = title;
			fragment.titleType = titleType;
			fragment.fromHandlerId = fromHandlerId;
			fragment.openCache = 0;
	        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
		}
		catch(Exception e){
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
