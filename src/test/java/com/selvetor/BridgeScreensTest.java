/*
 * Tests the bridge methods whose answers pass through a device or another screen: photoPicker,
 * getLocation and openViewController. Each test sends messages through AppTest.Page to the MINE
 * page, fakes the camera, gallery, chooser, geocoder and location fix with Robolectric shadows,
 * and feeds the started screen's result back with receiveResult. It then reads the answer the page
 * got for that callbackId. Uploads are checked by fetching the returned URLs. The last test drives
 * GaoDeMapActivity and WebViewActivity directly.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.selvetor.activity.ChooseAddressAcivity;
import com.selvetor.activity.GaoDeMapActivity;
import com.selvetor.activity.VideoRecordActivity;
import com.selvetor.activity.WebViewActivity;
import com.selvetor.constance.Constant;
import com.selvetor.map.MyMapManager;
import com.selvetor.photo.GarrivoPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bridge calls that go through a device or another screen, and those screens. */
public class BridgeScreensTest extends AppTest {
	static File picture(String path) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Writes a real 40x40 JPEG at quality 90, so that code decoding the picture gets valid
		// data. file() also registers a thumbnail frame for the path.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return file(path, jpeg.toByteArray());
	}

	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The "\\A" delimiter makes next() return the whole stream as one token; an empty body
		// throws NoSuchElementException, so the test fails.
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text;
	}

	static Address place(String name, String line, double lat, double lng) {
		// Builds the Address the shadowed geocoder returns: a feature name, a fixed locality and
		// one address line at index 0.
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setLocality("北京市");
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	// photoPicker 1: the camera's shot is uploaded; 2: GarrivoPhotoActivity's picks (at most maxSelectedNum) are uploaded.
	@Test
	public void photoPickerUploadsShotAndPicks() throws Exception {
		Page page = Page.open(MINE);
		// call returns the callbackId at once, and answer later waits for the reply carrying that
		// id.
		String id = page.call(P, "photoPicker", "{\"photoSourceType\":\"1\",\"maxSelectedNum\":\"1\",\"isScreenShot\":\"0\"}");
		IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Source type 1 starts image capture. The test writes the JPEG at the EXTRA_OUTPUT path
		// before returning RESULT_OK, as the camera would.
		picture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The answer is a JSON array of uploaded URLs, one per picture.
		JSONArray urls = new JSONArray(page.answer(id));
		assertEquals(1, urls.length());
		assertTrue(fetch(urls.getString(0)).length() > 0);

		// The gallery query reads DATA (the file path) and _ID, with three real pictures under
		// DIR_IMAGE.
		final MatrixCursor album = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID });
		for (int i = 1; i <= 3; i++) {
			album.addRow(new Object[] { picture(Constant.DIR_IMAGE + "/a" + i + ".jpg").getPath(), i });
		}
		// Registering a provider for the MediaStore authority makes every query return album,
		// whatever the uri, projection or selection.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return album;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		id = page.call(P, "photoPicker", "{\"photoSourceType\":\"2\",\"maxSelectedNum\":\"2\",\"isScreenShot\":\"0\"}");
		IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
		GarrivoPhotoActivity photos = Robolectric.buildActivity(GarrivoPhotoActivity.class, pick.intent).setup().get();
		// Setup has already read the cursor and closed it.
		assertTrue(album.isClosed());
		GridView grid = (GridView) photos.findViewById(R.id.garrivo_photo_gv);
		// Three pictures are selected with maxSelectedNum 2, so the third selection is refused
		// with a toast.
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_garrivo_photo_isselected).performClick();
		}
		assertEquals("你最多只能选择2个图片！", ShadowToast.getTextOfLatestToast());
		photos.findViewById(R.id.garrivo_photo_confirm).performClick();
		// The photo screen's own result code and intent are forwarded, so the page gets whatever
		// that screen set on confirm.
		shadowOf(page.activity).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertEquals(2, new JSONArray(page.answer(id)).length());
	}

	// photoPicker 3 (recorded clip) and 4 (picked video): thumbnail and clip are uploaded, their URLs reach the page.
	@Test
	public void photoPickerUploadsRecordedAndPickedVideo() throws Exception {
		Page page = Page.open(MINE);
		String id = page.call(P, "photoPicker", "{\"photoSourceType\":\"3\",\"maxSelectedNum\":\"1\",\"isScreenShot\":\"0\"}");
		IntentForResult record = shadowOf(page.activity).getNextStartedActivityForResult();
		assertEquals(VideoRecordActivity.class.getName(), record.intent.getComponent().getClassName());
		// The test writes the clip at ME_VIDEO + "love.3gp", the path the upload step reads after
		// VideoRecordActivity returns. file() also gives the clip a thumbnail frame for videoIcon.
		file(Constant.ME_VIDEO + "love.3gp", "clip-1".getBytes());
		shadowOf(page.activity).receiveResult(record.intent, Activity.RESULT_OK, null);
		JSONObject video = new JSONObject(page.answer(id));
		// Fetching videoUrl must return the clip's exact bytes, which proves the upload
		// round-trips.
		assertEquals("clip-1", fetch(video.getString("videoUrl")));
		assertTrue(fetch(video.getString("videoIcon")).length() > 0);

		id = page.call(P, "photoPicker", "{\"photoSourceType\":\"4\",\"maxSelectedNum\":\"1\",\"isScreenShot\":\"0\"}");
		IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		File picked = file(Constant.DIR_IMAGE + "/picked.mp4", "clip-2".getBytes());
		shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals("clip-2", fetch(new JSONObject(page.answer(id)).getString("videoUrl")));

		// The upload host can't be reached: the progress dialog closes.
		final Dialog done = ShadowDialog.getLatestDialog();
		// setProperty returns the previous upload host, which the finally block puts back for
		// later tests.
		String host = System.setProperty("selvetor.qiniu", "http://127.0.0.1:9");
		try {
			page.call(P, "photoPicker", "{\"photoSourceType\":\"4\",\"maxSelectedNum\":\"1\",\"isScreenShot\":\"0\"}");
			shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The condition needs a dialog newer than done that is no longer showing, so
					// merely closing the old one does not count.
					return ShadowDialog.getLatestDialog() != done && !ShadowDialog.getLatestDialog().isShowing();
				}
			});
		} finally {
			System.setProperty("selvetor.qiniu", host);
		}
	}

	// getLocation answers the located place; ChooseAddress returns the place searched and picked.
	@Test
	public void locationAndChosenAddressReachThePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every reverse lookup now yields this one address, which locating turns into
		// LocalAddress.
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Arrays.asList(place("", "北京市东城区东华门街道", 39.91, 116.39)));
		final MyMapManager map = MyMapManager.getInstance();
		// The map manager is given a MapView before locating starts. The simulated fix then
		// reaches it, and the wait holds until it has resolved an address.
		map.initMap(new MapView(app));
		map.locationPosition(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.39);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.LocalAddress != null;
			}
		});
		Page page = Page.open(MINE);
		// getLocation answers from the place MyMapManager located, with address and coordinates.
		JSONObject here = page.ask(P, "getLocation", "{}");
		assertEquals("北京市东城区东华门街道", here.getString("address"));
		assertEquals(116.39, here.getDouble("longitude"), 1e-9);

		// Empty location fields make ChooseAddress start from the current place, and the screen is
		// started for a result.
		String id = page.call(P, "openViewController", "{\"pageName\":\"ChooseAddress\",\"locationName\":\"\",\"longitude\":\"\",\"latitude\":\"\"}");
		IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
		ChooseAddressAcivity choose = Robolectric.buildActivity(ChooseAddressAcivity.class, request.intent).setup().get();
		final ListView list = (ListView) choose.findViewById(R.id.listView);
		// Row 0 shows the current place resolved earlier.
		assertEquals("当前位置\n北京市东城区东华门街道", list.getAdapter().getItem(0));
		// The geocoder is switched to the search hit before searching, so the lookup the search
		// triggers returns it.
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Arrays.asList(place("故宫博物院", "景山前街4号", 39.916, 116.397)));
		((EditText) choose.findViewById(R.id.edit_search)).setText("故宫");
		choose.findViewById(R.id.tv_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows means the current place plus the one search hit.
				return list.getAdapter().getCount() == 2;
			}
		});
		shadowOf(list).performItemClick(1);
		// Picking row 1 sets result code 1, which is forwarded unchanged to the page's screen.
		assertEquals(1, shadowOf(choose).getResultCode());
		shadowOf(page.activity).receiveResult(request.intent, 1, shadowOf(choose).getResultIntent());
		JSONObject chosen = new JSONObject(page.answer(id));
		assertEquals("景山前街4号", chosen.getString("address"));
		assertEquals(39.916, chosen.getDouble("latitude"), 1e-9);
	}

	// GaoDeMap (opened by a page) marks the page's place; WebViewActivity loads its url and shows the page title.
	@Test
	@SuppressWarnings("unchecked")
	public void mapAndWebViewScreens() throws Exception {
		Page page = Page.open(MINE);
		page.call(P, "openViewController", "{\"pageName\":\"GaoDeMap\",\"locationName\":\"故宫\",\"longitude\":\"116.397\",\"latitude\":\"39.916\"}");
		GaoDeMapActivity map = next(page.activity, GaoDeMapActivity.class);
		// Reflection reads AMap's private markers list. Its first entry is expected to carry the
		// place name and coordinates the page passed.
		Field markers = AMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		Marker marker = ((List<Marker>) markers.get(((MapView) map.findViewById(R.id.map)).getMap())).get(0);
		assertEquals("故宫", marker.getTitle());
		assertEquals(39.916, marker.getPosition().latitude, 1e-9);
		assertEquals(116.397, marker.getPosition().longitude, 1e-9);

		String url = "file:///android_asset/LequCircles/post.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The page title is simulated arriving, and the screen must copy it into tv_Title.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "活动详情");
		assertEquals("活动详情", text(web.findViewById(R.id.tv_Title)));
		// The back arrow must finish the screen.
		web.findViewById(R.id.iv_leftBack).performClick();
		assertTrue(web.isFinishing());
	}
}
