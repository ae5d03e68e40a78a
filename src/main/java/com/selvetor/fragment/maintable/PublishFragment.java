/*
 * Shows a web page from a bundled asset at the top and, below it, a tab menu linked to a ViewPager
 * with one RedPeopleListFragment page per category fetched from the server. initData adds the web
 * fragment to the child fragment manager, creates the two lists and then requests the categories.
 * The success callback fills userTypeList, and setUi pushes it into the menu and builds the pages.
 * Both the menu and the pager write the selected index into positionFlag, so every rebuild,
 * including the one a tap on liner_change triggers, reopens the same category.
 */
package com.selvetor.fragment.maintable;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.InitTitle;
import com.selvetor.model.UserTypeInfo;
import com.selvetor.utils.ScreenUtils;
import com.selvetor.widgets.MenuScrollView;
import com.garrivo.objectutils.baseUtils.BaseFragment;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.ApiNewPostService.OnCallBackForResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发布界面
 */
public class PublishFragment extends BaseFragment implements OnClickListener {
	private MenuScrollView user_menu;
	private ViewPager user_viewpager;
	private FragmentManager manager;
	// 该列表数据模型包括{id:值,roleName:值}
	private List<UserTypeInfo> userTypeList;
	/**
	 * Index of the selected category. The menu listener and the page listener both update it, and
	 * setUi and addRedPeopleFragment read it back after building the pages.
	 */
	private int positionFlag = 0;
	private List<Fragment> listFragments;
	private LinearLayout liner_change;
	private FrameLayout publish_framelayout;
	private InitTitle initTitle;
	private MNWebViewFragment publishFragment;

	/**
	 * Sets the frame to full screen width and a height of 0.6 of that width plus 50dp, then moves
	 * it up with a negative top margin. For example, a 1080px width with 50dp equal to 150px gives
	 * 648 + 150 = 798px of height, and marginNum 200 becomes a top margin of -200.
	 */
	public void setFrameLayoutMargin(int marginNum) {

		LayoutParams params = new LayoutParams(
				ScreenUtils.getWidth(getActivity()),
				(int) (ScreenUtils.getWidth(getActivity()) * 0.6) + ScreenUtils
						.dipToPx(getActivity(), 50));

		params.setMargins(0, -(marginNum), 0, 0);

		publish_framelayout.setLayoutParams(params);
	}

	public PublishFragment() {
		super(R.layout.fragment_publish);

	}

	@Override
	public void initView(View view) {
		initTitle(view);
		publish_framelayout = (FrameLayout) view
				.findViewById(R.id.publish_framelayout);
		user_menu = (MenuScrollView) view.findViewById(R.id.user_menu);
		user_viewpager = (ViewPager) view.findViewById(R.id.user_viewpager);
		liner_change = (LinearLayout) view.findViewById(R.id.liner_change);
		liner_change.setOnClickListener(this);
		// Same size as in setFrameLayoutMargin, but with no margin, so the frame starts in its
		// normal place.
		LayoutParams params = new LayoutParams(
				ScreenUtils.getWidth(getActivity()),
				(int) (ScreenUtils.getWidth(getActivity()) * 0.6) + ScreenUtils
						.dipToPx(getActivity(), 50));
		publish_framelayout.setLayoutParams(params);
		user_menu.setTextColor(R.color.text_organe);
		user_menu.setTextBg(R.drawable.redpeople_tab_listitem_bg);
		user_menu
				.setOnItemChangeListener(new MenuScrollView.ItemChangeListener() {
					@Override
					public void onItemChangeListener(int position) {
						positionFlag = position;
						// Passing false switches pages without the scroll animation.
						user_viewpager.setCurrentItem(position, false);
					}
				});
		user_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						positionFlag = arg0;
						// Highlights the menu item for a swipe, so the menu and the pager stay on
						// the same index.
						user_menu.setItemSelected(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	@Override
	public void initData(View view) {
		manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		publishFragment = new MNWebViewFragment();
		publishFragment.defaultUrl = "file:///android_asset/LequCircles/publish.html";
		publishFragment.title = "发布活动";
		publishFragment.titleType = 1;
		transaction.add(R.id.publish_framelayout, publishFragment);
		// Lets the add go through even after the state has been saved, but such an add may not be
		// restored with the saved state.
		transaction.commitAllowingStateLoss();
		userTypeList = new ArrayList<UserTypeInfo>();
		listFragments = new ArrayList<Fragment>();
		// Runs last, because the callback writes into userTypeList and listFragments, which must
		// exist first.
		getRedPeopleTypeList();
	}

	public void initTitle(View view) {
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(view, "发布活动");
		initTitle.iv_leftBack.setVisibility(View.GONE);
	}

	// 获取分类列表
	public void getRedPeopleTypeList() {
		ApiNewPostService postService = new ApiNewPostService(
				new OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							JSONArray userTypeArr = jsonObj
									.getJSONArray("redPeopleTypeList");
							for (int i = 0; i < userTypeArr.length(); i++) {
								UserTypeInfo typeInfo = new UserTypeInfo();
								typeInfo.initData(userTypeArr.getJSONObject(i));
								// 跳过id为"1"的分类
								if (!typeInfo.getId().equals("1")) {
									userTypeList.add(typeInfo);
								}

							}
							setUi();
						} catch (JSONException e) {
							e.printStackTrace();
							// Drops the categories added before the bad element. setUi is not
							// reached, so the menu and the pages stay as they were.
							userTypeList.clear();
						}
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		postService
				.execute(new String[] { ServerApiConfig.GET_USERTYPE });
	}

	public void setUi() {
		user_menu.setUserTypeContent(userTypeList);
		user_menu.setItemSelected(positionFlag);
		addRedPeopleFragment();

	}

	/**
	 * Makes a new page for each category, passing its id and role name, then sets a new adapter
	 * and restores positionFlag. listFragments is cleared first so that its indexes match
	 * userTypeList.
	 */
	public void addRedPeopleFragment() {
		listFragments.clear();
		for (int i = 0; i < userTypeList.size(); i++) {
			RedPeopleListFragment fragment = new RedPeopleListFragment();
			fragment.setType(userTypeList.get(i).getId());
			fragment.setRoleName(userTypeList.get(i).getRoleName());
			listFragments.add(fragment);
		}
		// FragmentPagerAdapter calls getItem only for positions the child manager does not already
		// hold.
		user_viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		user_viewpager.setCurrentItem(positionFlag);
		user_menu.setItemSelected(positionFlag);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.liner_change:
			addRedPeopleFragment();
			break;

		default:
			break;
		}
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return listFragments.get(index);
		}

		@Override
		public int getCount() {
			// The count comes from userTypeList, and listFragments is built from it one for one,
			// so getItem stays in range.
			return userTypeList.size();
		}
	}
}
