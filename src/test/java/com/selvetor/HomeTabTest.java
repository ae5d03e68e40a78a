/*
 * Drives the home tab of the main table against the app's data: banners, the interest strip and
 * grid, the recommended-activities list with pull-to-refresh paging, the city from a simulated
 * location or from the city picker, a QR code fed through the scanner's camera preview, and the
 * update popup. home() builds the main table and waits for its first lists. The static list, home
 * and fragment helpers are reused by ChoicePublishTest. Screens started for a result are built by
 * hand from the recorded intent, and their result is fed back with receiveResult.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvetor.activity.ChooseCityActivtity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.MipcaActivityCapture;
import com.selvetor.fragment.maintable.ChoiceFragment;
import com.selvetor.fragment.maintable.MainFragment;
import com.selvetor.model.ActivitiesInfo;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.widgets.refreshlistview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView;

/** Home tab: banners, interests, recommended activities, city, QR sign-in, version popup. */
public class HomeTabTest extends AppTest {

	static ListView list(MainTableActivity main) {
		// Position 0 of this list is not an activity; the first activity sits at child 1. So a
		// count above 1 means at least one activity arrived.
		return ((PullToRefreshListView) main.findViewById(R.id.refreshListView)).getRefreshableView();
	}

	/** The main table as the app opens it, with its first lists loaded. */
	static MainTableActivity home() throws Exception {
		final MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// home waits for both the activity list and the linear_scroll_one strip before
				// returning.
				return list(main).getAdapter().getCount() > 1 && ((LinearLayout) main.findViewById(R.id.linear_scroll_one)).getChildCount() > 0;
			}
		});
		return main;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(MainTableActivity main, Class<T> type) {
		// Only the activity's top-level fragments are searched, not child fragments. The first
		// instance of the type is returned, or null if there is none.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	private static void waitForCount(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void bannerOfEachTypeOpensItsScreen() throws Exception {
		MainTableActivity main = home();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// One row per banner position: the class expected to open, the extra holding its target,
		// and the ending that extra must have. Positions 0 and 2 open the web activity in
		// mix.jsmodel; the others live in activity.
		String[][] expected = { { "MNWebViewActivity", "url", "joinActivity.html" }, { "WebViewActivity", "url", "img/b2.png" },
				{ "MNWebViewActivity", "url", "postInfo.html" }, { "VideoDetailActivity", "videoId", "1" }, { "OtherBaseInfoActivity", "userId", "2" } };
		// Clears activities started during loading, so each getNextStartedActivity below is the
		// one the tap started.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < expected.length; i++) {
			pager.setCurrentItem(i, false);
			((View) pager.getAdapter().instantiateItem(pager, i)).findViewById(R.id.iv_imageView).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals("com.selvetor." + (i == 0 || i == 2 ? "mix.jsmodel." : "activity.") + expected[i][0], intent.getComponent().getClassName());
			assertTrue(intent.getStringExtra(expected[i][1]).endsWith(expected[i][2]));
		}
		// Banners 0 and 2 also save KactivityId and KpostId for the web pages to read.
		assertEquals("1", JsModelSaveValue.getValue("KactivityId", main));
		assertEquals("1", JsModelSaveValue.getValue("KpostId", main));
	}

	@Test
	public void interestTapsOpenTheChoiceTabOnTheirPage() throws Exception {
		MainTableActivity main = home();
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.liner_interest_one);
		assertEquals("音乐", text(strip.getChildAt(1).findViewById(R.id.tv_name)));
		// Tapping child 1, 音乐, switches to the choice tab on page 0 and saves KactId 2.
		strip.getChildAt(1).findViewById(R.id.linear_interest).performClick();
		settle();
		ChoiceFragment choice = fragment(main, ChoiceFragment.class);
		assertTrue(choice.isVisible());
		assertEquals(0, choice.publishPager.getCurrentItem());
		assertEquals("2", JsModelSaveValue.getValue("KactId", main));

		main.findViewById(R.id.rel_mian).performClick();
		// iv_all shows the grid of all interests. Item 3 switches the choice tab to its post page,
		// reloads the activity web view and saves postTypeId 4.
		main.findViewById(R.id.iv_all).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.grid_showAllInterest);
		assertTrue(grid.isShown());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		settle();
		assertTrue(choice.isVisible());
		assertEquals(1, choice.publishPager.getCurrentItem());
		assertTrue(shadowOf(choice.activityFragment.webView).getReloadInvocations() > 0);
		assertEquals("4", JsModelSaveValue.getValue("postTypeId", main));
	}

	@Test
	public void recommendedActivitiesShowAndOpen() throws Exception {
		MainTableActivity main = home();
		ListView list = list(main);
		// Count 4 means three activities plus the row at position 0.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("周末晨跑", text(list.getChildAt(1).findViewById(R.id.tv_activityName)));
		// Only the pinned one shows the pinned badge.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_isTop).getVisibility());
		// Position 2 is built through getView directly, since getChildAt only reaches laid-out
		// rows; that activity is not pinned.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_isTop).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertTrue(intent.getStringExtra("url").endsWith("joinActivity.html"));
		assertEquals("1", JsModelSaveValue.getValue("KactivityId", main));
	}

	/** Pull-down reloads page 0 in place of the list, pull-up appends the next page, a short pull does nothing; a pull-up that failed off the network can be done again. */
	@Test
	public void pullRefreshAndLoadMorePaging() throws Exception {
		MainTableActivity main = home();
		PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.refreshListView);
		ListView list = refresh.getRefreshableView();
		// With num set to 2 by reflection, a pull-down reload leaves 3 rows, the extra one being
		// position 0. One successful pull-up then brings the count to 4.
		Field num = MainFragment.class.getDeclaredField("num");
		num.setAccessible(true);
		num.setInt(fragment(main, MainFragment.class), 2);
		// A pull of 40 is too short: nothing reloads and the count stays at 4.
		drag(refresh, 40);
		settle();
		assertEquals(4, list.getAdapter().getCount());
		drag(refresh, 200);
		waitForCount(list, 3);
		list.setSelection(2);
		settle();
		// The first pull-up runs with the network off. The repeated pull-up with the network on
		// must still load the next page.
		network(false);
		drag(refresh, -200);
		settle();
		network(true);
		drag(refresh, -200);
		waitForCount(list, 4);
		assertEquals("粤菜烹饪课", ((ActivitiesInfo) list.getAdapter().getItem(3)).getActivityTitle());
	}

	@Test
	public void cityComesFromTheLocation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		address.setAddressLine(0, "上海市黄浦区人民广场");
		// The geocoder is primed with one address and the network provider enabled before home(),
		// so the location fix simulated afterwards can be turned into a city.
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Collections.singletonList(address));
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final MainTableActivity main = home();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The locality "上海市" is shown as "上海", and the saved cityInfo carries cityId 2.
				return text(main.findViewById(R.id.tv_cityName)).equals("上海");
			}
		});
		settle();
		JSONObject city = new JSONObject(JsModelSaveValue.getValue("cityInfo", main));
		assertEquals("2", city.getString("cityId"));
		assertEquals("上海", city.getString("cityName"));
	}

	@Test
	public void chosenCityIsShownAndSaved() throws Exception {
		MainTableActivity main = home();
		main.findViewById(R.id.tv_cityName).performClick();
		// The city picker is started for a result. It is built from that intent, and its result
		// code and intent are handed back through receiveResult.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ChooseCityActivtity choose = Robolectric.buildActivity(ChooseCityActivtity.class, request.intent).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.listView_city);
		waitForCount(cities, 4);
		settle();
		// Row 2 is 广州, saved with cityId 3.
		cities.performItemClick(cities.getChildAt(2), 2, 2);
		assertTrue(choose.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("广州", text(main.findViewById(R.id.tv_cityName)));
		assertEquals("3", new JSONObject(JsModelSaveValue.getValue("cityInfo", main)).getString("cityId"));
	}

	@Test
	public void scannedActivityCodeSignsIn() throws Exception {
		freshUser();
		MainTableActivity main = home();
		main.findViewById(R.id.iv_scan).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Cleared so the getNextStartedActivity call after sign-in sees only what the result
		// started.
		shadowOf(main).clearNextStartedActivities();
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup().get();
		// Calling surfaceCreated on each callback of the fake holder makes the capture activity
		// open its camera, which is then read from the private camera field.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(capture.findViewById(R.id.surfaceView_preview))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("{\"activityId\":\"2\"}", BarcodeFormat.QR_CODE, size.width, size.height);
		// width*height*3/2 is the YUV 4:2:0 frame size: a luminance plane of width*height bytes,
		// followed by chroma bytes left at 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			// Luminance is 0 for a dark module and 255 for a light one, filled row by row: i %
			// width is x and i / width is y. With width 640, i = 1281 is x 1, y 2.
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		}
		// The preview frame is decoded, and the capture activity finishes with its result.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// After the result the main table signs in to activity 2 and toasts 签到成功. It then opens
		// joinActivity.html, saves KactivityId 2 and lists "2" in myJoinActivity.
		waitForToast("签到成功");
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("joinActivity.html"));
		assertEquals("2", JsModelSaveValue.getValue("KactivityId", main));
		assertTrue(me().getString("myJoinActivity").contains("\"2\""));
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		final MainTableActivity main = home();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null && popup().isShowing();
			}
		});
		View popup = popup().getContentView();
		assertTrue(text(popup.findViewById(R.id.tv_updateContent)).contains("视频上传更快"));
		// tv_update fires an ACTION_VIEW intent on the apk URL.
		popup.findViewById(R.id.tv_update).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("app/update.apk"));
	}
}
