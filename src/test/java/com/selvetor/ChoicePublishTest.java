/*
 * Checks the choice and publish tabs of the main table. For the choice tab: the URLs loaded into
 * its web pages, and a header button that opens search on the activity page and add-post on the
 * post page, the latter only after login. For the publish tab: a red-people pager with one list
 * per type. Helpers find the pager's pages by the tags FragmentPagerAdapter gives them and wait
 * until a page shows rows or its hint text. One test restores the main table from saved state and
 * expects the restored and reopened publish tabs to list rows.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.constance.MixDevelopUrl;
import com.selvetor.fragment.maintable.ChoiceFragment;
import com.selvetor.fragment.maintable.PublishFragment;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choice tab (activity and post pages, search, add post) and publish tab (publish page, red people). */
public class ChoicePublishTest extends AppTest {

	/**
	 * Reads the URL last loaded into a web view through its shadow; the view must be a WebView or
	 * the cast fails.
	 */
	private static String url(View webView) {
		return shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
	}

	private static View redPage(MainTableActivity main, int page) {
		// "android:switcher:" plus the pager id plus ":" plus position is the tag
		// FragmentPagerAdapter gives its pages, so page is a position in user_viewpager. null
		// means that page has not been created.
		Fragment f = HomeTabTest.fragment(main, PublishFragment.class).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.user_viewpager + ":" + page);
		return f == null ? null : f.getView();
	}

	private static ListView redList(MainTableActivity main, int page) {
		// Throws NullPointerException unless redPage already returns a view for this page.
		return (ListView) redPage(main, page).findViewById(R.id.list_redPeople);
	}

	/** Waits until the red-people page has loaded its list. */
	private static void waitForPage(final MainTableActivity main, final int page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = redPage(main, page);
				// A page counts as loaded once it lists rows or shows its hint text, which covers
				// types with nobody to list.
				return v != null && (redList(main, page).getChildCount() > 0 || v.findViewById(R.id.tv_hintText).isShown());
			}
		});
	}

	/**
	 * row is a child index, so only rows currently laid out can be read.
	 */
	private static String name(ListView list, int row) {
		return text(list.getChildAt(row).findViewById(R.id.tv_userName));
	}

	@Test
	public void choiceTabPagesSearchAndAddPost() throws Exception {
		MainTableActivity main = HomeTabTest.home();
		main.findViewById(R.id.rel_choice).performClick();
		settle();
		ChoiceFragment choice = HomeTabTest.fragment(main, ChoiceFragment.class);
		assertEquals(MixDevelopUrl.ACTIVITY, url(choice.activityFragment.webView));
		assertEquals(MixDevelopUrl.POST, url(choice.postFragment.webView));
		View header = choice.getView();
		// While publishPager is on its first page, the search icon opens the SEARCH page.
		header.findViewById(R.id.iv_search).performClick();
		assertEquals(MixDevelopUrl.SEARCH, url(next(main, MNWebViewActivity.class).findViewById(R.id.webView)));

		// Switching to posts moves publishPager to page 1. The same icon then needs a login:
		// signed out it opens LoginActivity, signed in it opens ADDPOST.
		header.findViewById(R.id.tv_post).performClick();
		assertEquals(1, choice.publishPager.getCurrentItem());
		header.findViewById(R.id.iv_search).performClick();
		next(main, LoginActivity.class);
		login("13800000004", "123456");
		header.findViewById(R.id.iv_search).performClick();
		assertEquals(MixDevelopUrl.ADDPOST, url(next(main, MNWebViewActivity.class).findViewById(R.id.webView)));
	}

	@Test
	public void publishTabShowsRedPeopleByType() throws Exception {
		MainTableActivity main = HomeTabTest.home();
		// Signed out, the publish tab sends the user to login; after freshUser the same tap opens
		// it.
		main.findViewById(R.id.rel_publish).performClick();
		next(main, LoginActivity.class);
		freshUser();
		main.findViewById(R.id.rel_publish).performClick();
		settle();
		PublishFragment publish = HomeTabTest.fragment(main, PublishFragment.class);
		MNWebViewFragment page = (MNWebViewFragment) publish.getChildFragmentManager().getFragments().get(0);
		assertEquals(MixDevelopUrl.PUBLISH, url(page.webView));
		// The menu strip's first child holds one view per red-people type, and its positions match
		// the pager positions 0 to 2.
		ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(R.id.user_menu)).getChildAt(0);
		waitForPage(main, 0);
		waitForPage(main, 1);
		assertEquals(3, menu.getChildCount());
		assertEquals("主播", text(menu.getChildAt(0)));
		assertEquals("网红", text(menu.getChildAt(2)));
		assertEquals("小明", name(redList(main, 0), 0));

		menu.getChildAt(2).performClick();
		waitForPage(main, 2);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.user_viewpager)).getCurrentItem());
		// The type at position 2 has nobody to list, so its page shows the hint text instead of
		// rows.
		assertEquals("暂无网红", text(redPage(main, 2).findViewById(R.id.tv_hintText)));

		ListView experts = redList(main, 1);
		assertEquals("小红", name(experts, 0));
		// Tapping a red person opens their profile with their userId, here 3 for 小红 on page 1.
		experts.performItemClick(experts.getChildAt(0), 0, 0);
		assertEquals("3", next(main, OtherBaseInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	/** Killed on the publish tab, the app comes back with its red-people pages, and the publish tab opened anew shows its own. */
	@Test
	public void backAfterProcessDeath() throws Exception {
		MainTableActivity before = HomeTabTest.home();
		freshUser();
		before.findViewById(R.id.rel_publish).performClick();
		waitForRows(before);
		Bundle state = new Bundle();
		// Saves state as the system does before killing the process, then builds a new main table
		// from that bundle, as on restore.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(before, state);
		MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup(state).get();
		main.findViewById(R.id.rel_publish).performClick();
		waitForRows(main);
	}

	/** Waits until the pages of every publish tab shown list red people. */
	private static void waitForRows(final MainTableActivity main) throws Exception {
		// Each child of main_framelayout is taken as a tab's view. Children without user_viewpager
		// are skipped, and any pager whose list has no rows keeps the result false.
		final ViewGroup frame = (ViewGroup) main.findViewById(R.id.main_framelayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				boolean rows = true;
				for (int i = 0; i < frame.getChildCount(); i++) {
					View pager = frame.getChildAt(i).findViewById(R.id.user_viewpager);
					// findViewById on the pager finds the first list_redPeople among its pages.
					View list = pager == null ? null : pager.findViewById(R.id.list_redPeople);
					rows &= pager == null || (list != null && ((ListView) list).getChildCount() > 0);
				}
				return rows;
			}
		});
	}

	@Test
	public void followButtonFollowsAndUnfollows() throws Exception {
		MainTableActivity main = HomeTabTest.home();
		freshUser();
		main.findViewById(R.id.rel_publish).performClick();
		waitForPage(main, 1);
		// The follow button of page 1's first row, 小红 (userId 3), starts with the attention icon.
		ImageView button = (ImageView) redList(main, 1).getChildAt(0).findViewById(R.id.iv_add_attention);
		assertTrue(button.isShown());
		assertEquals(R.drawable.attention, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		waitForToast("关注成功");
		assertEquals(R.drawable.has_attention, shadowOf(button.getDrawable()).getCreatedFromResId());
		// me() is read as the user's JSON, whose focusUserId string must now hold "3".
		// MySelfInfo's in-memory focusUserIdArr must list it too.
		assertTrue(me().getString("focusUserId").contains("\"3\""));
		assertTrue(MySelfInfo.getInstance().isAttentionId("3", MySelfInfo.getInstance().focusUserIdArr));

		// A second tap unfollows: the icon reverts and "3" leaves focusUserId.
		button.performClick();
		waitForToast("已取消关注");
		assertEquals(R.drawable.attention, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertFalse(me().getString("focusUserId").contains("\"3\""));
	}
}
