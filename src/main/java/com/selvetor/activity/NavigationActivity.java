package com.selvetor.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.selvetor.R;
import com.selvetor.adapter.MyFragmentPagerAdatper;
import com.selvetor.fragment.navigation.NavigationFirstFragment;
import com.selvetor.fragment.navigation.NavigationSecondFragment;
import com.selvetor.fragment.navigation.NavigationThirdFragment;
import com.garrivo.objectutils.baseUtils.BaseFragmentActivity;
import com.garrivo.objectutils.custonView.ImageCountView;
import com.garrivo.objectutils.other.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * APP引导界面
 * 
 */
public class NavigationActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	private ViewPager viewPager_navigation;

	/**
	 * Three guide pages. The indicator dot count comes from this list's size.
	 */
	private List<Fragment> fragments;

	private ImageCountView imageCountView_pager;

	private float firstX;

	private int position;

	/**
	 * Multiple MOVE events can arrive before finish() takes effect. This flag makes sure login is
	 * launched only once.
	 */
	private boolean isJump = true;

	public NavigationActivity() {
		super(R.layout.activity_navigation);
	}

	@Override
	public void initView() {
		this.viewPager_navigation = (ViewPager) findViewById(R.id.viewPager_navigation);
		this.imageCountView_pager = (ImageCountView) findViewById(R.id.imageCountView_pager);
		this.viewPager_navigation.setOnPageChangeListener(this);
		this.viewPager_navigation.setOnTouchListener(this);
	}

	@Override
	public void initData() {
		fragments = new ArrayList<Fragment>();
		NavigationFirstFragment firstFragment = new NavigationFirstFragment();
		NavigationSecondFragment secondFragment = new NavigationSecondFragment();
		NavigationThirdFragment thirdFragment = new NavigationThirdFragment();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		this.viewPager_navigation.setAdapter(new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments));
		this.viewPager_navigation.setCurrentItem(0);
		this.imageCountView_pager.setImageResourse(R.drawable.round_select, R.drawable.round_unselect);
		this.imageCountView_pager.setCountNum(fragments.size());
		this.imageCountView_pager.setSelectOrder(0);
		SPUtil.getsharedPreferencesInfo(this, "first", null, new String[] { "isFirst" }, new String[] { "enter" });
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// The current page is tracked here because onTouch only acts on the last page, index 2.
		this.position = page;
		this.imageCountView_pager.setSelectOrder(page);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (position == 2) {
				// The start X is recorded only while on the last page.
				firstX = event.getX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A leftward drag on the last page, with the current X less than the start X, leaves
			// the guide for login.
			if (position == 2 && firstX > event.getX() && isJump) {
				Intent intent = new Intent(NavigationActivity.this, LoginActivity.class);
				startActivity(intent);
				isJump = false;
				finish();
			}
			break;
		}
		// Returning false lets the ViewPager still handle the swipe itself.
		return false;
	}

}
