/*
 * Shows two web pages in a ViewPager: the activity list at index 0 and the post list at index 1.
 * Two tab labels switch between them, and a shared icon acts on the current page. initView must
 * run before initData, because initData fills publishPager and reads choiceType from the hosting
 * MainTableActivity to pick the starting page. Tapping a tab (onClick) and swiping
 * (onPageSelected) apply the same highlight, colours and icon, so the two must be kept in sync. On
 * the activity page the icon opens search; on the post page it opens the post editor, or the login
 * screen when no user data is loaded.
 */
package com.selvetor.fragment.maintable;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.constance.MixDevelopUrl;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;
import com.garrivo.objectutils.baseUtils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩
 * 
 */
public class ChoiceFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private MainTableActivity mainTableActivity;
	
	private TextView tv_active;
	private TextView tv_post;
	private ImageView iv_search;

	public ViewPager publishPager;
	private List<MNWebViewFragment> fragmentList = new ArrayList<MNWebViewFragment>();
	public MNWebViewFragment activityFragment;
	public MNWebViewFragment postFragment;
	

	public ChoiceFragment() {
		super(R.layout.fragment_choice);
	}


	@Override
	public void initView(View view) {
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mainTableActivity = (MainTableActivity)getActivity();
		publishPager = (ViewPager) view.findViewById(R.id.publishPager);
		publishPager.setOnPageChangeListener(this);
		tv_active = (TextView) view.findViewById(R.id.tv_active);
		tv_post = (TextView) view.findViewById(R.id.tv_post);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		tv_active.setOnClickListener(this);
		tv_post.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	
	@Override
	public void initData(View view) {
		// Clearing the list first keeps it at two pages if initData runs again on the same
		// instance.
		fragmentList.clear();

		activityFragment = new MNWebViewFragment();
		activityFragment.titleType = 2;
		activityFragment.defaultUrl = MixDevelopUrl.ACTIVITY;
		postFragment = new MNWebViewFragment();
		postFragment.titleType = 2;
		postFragment.defaultUrl = MixDevelopUrl.POST;
		
		// The order of adding defines the page indexes that onClick, onPageSelected and choiceType
		// rely on: activity is 0, post is 1.
		fragmentList.add(activityFragment);
		fragmentList.add(postFragment);

		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		publishPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		// choiceType must be 0 or 1, since the adapter has exactly two pages.
		publishPager.setCurrentItem(mainTableActivity.choiceType);
	}

	
	/**
	 * Serves the pages straight from fragmentList, so getCount and getItem always match that list.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int pos) {
			return fragmentList.get(pos);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_active:
			// Highlights the left tab with a filled background and white text, and resets the
			// right tab to plain blue text.
			tv_active.setBackground(getResources().getDrawable(
					R.drawable.blue_leftround));
			tv_active.setTextColor(getResources().getColor(R.color.white));
			tv_post.setBackground(null);
			tv_post.setTextColor(getResources().getColor(R.color.table_bluecolor));
			// The shared icon becomes a search icon on page 0.
			iv_search.setImageResource(R.drawable.icon_search);
			publishPager.setCurrentItem(0);
			break;
		case R.id.tv_post:
			tv_post.setBackground(getResources().getDrawable(
					R.drawable.blue_rightround));
			tv_post.setTextColor(getResources().getColor(R.color.white));
			tv_active.setBackground(null);
			tv_active.setTextColor(getResources().getColor(R.color.table_bluecolor));
			// On page 1 the same icon becomes an add-post icon.
			iv_search.setImageResource(R.drawable.icon_addpost);
			publishPager.setCurrentItem(1);
			break;
		case R.id.iv_search:
			// The current page, not the icon image, decides what a tap does.
			if(publishPager.getCurrentItem()==0){
				//搜索
				Intent intent = new Intent(getActivity(), MNWebViewActivity.class);
				intent.putExtra("title", "搜索");
				intent.putExtra("url", MixDevelopUrl.SEARCH);
				intent.putExtra("titleType",1);
				startActivity(intent);
			}else{
				// Posting needs loaded user data. Without it, the user is sent to the login screen
				// instead.
				if(MySelfInfo.getInstance().isbHasData()){
					//发布
					Intent intent = new Intent(getActivity(), MNWebViewActivity.class);
					intent.putExtra("title", "发帖");
					intent.putExtra("url", MixDevelopUrl.ADDPOST);
					intent.putExtra("titleType",1);
					startActivity(intent);
				}else{
					LoginActivity.jumpLoginActivity(getActivity());
				}
				
			}
			break;
		default:
			break;
		}

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// This repeats the styling in onClick so that swiping leaves the tabs and icon in the same
		// state as tapping.
		if(arg0==0){
			tv_active.setBackground(getResources().getDrawable(
					R.drawable.blue_leftround));
			tv_active.setTextColor(getResources().getColor(R.color.white));
			tv_post.setBackground(null);
			tv_post.setTextColor(getResources().getColor(R.color.table_bluecolor));
			iv_search.setImageResource(R.drawable.icon_search);
		}else{
			tv_post.setBackground(getResources().getDrawable(
					R.drawable.blue_rightround));
			tv_post.setTextColor(getResources().getColor(R.color.white));
			tv_active.setBackground(null);
			tv_active.setTextColor(getResources().getColor(R.color.table_bluecolor));
			iv_search.setImageResource(R.drawable.icon_addpost);
		}
	}

	

}
