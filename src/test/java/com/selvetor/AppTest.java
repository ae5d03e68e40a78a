package com.selvetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivo.objectutils.netUtil.HttpClientHelper;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.RegisterActivity;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.map.MyMapManager;
import com.selvetor.mix.jsmodel.BridgeWebView;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;
import com.selvetor.widgets.MyPopuWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the backend stand-in runs in-process and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String MINE = "file:///android_asset/LequCircles/mine.html";
	static final String P = "MNWebPlugin";

	static {
		stubserver.BackendServer.startOnFreePort();
	}

	@Before
	public void newSession() {
		MySelfInfo.setInstance(null);
		HttpClientHelper.setSessionId();
		MyMapManager.instance = null;
	}

	/**
	 * Closes the test's popup and windows: the app's timers (banner, SMS countdown) go on posting
	 * to the main looper, and a live window would lay out while the next test sets up.
	 */
	@After
	public void closeWindows() {
		MyPopuWindow.dismiss();
		for (View window : new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews())) {
			WindowManagerGlobal.getInstance().removeView(window, true);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(10, condition);
	}

	public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", false);
	}

	/** Takes the device off the network, or back on it: the app's requests then fail with -100. */
	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper for a while, letting requests come back. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** Builds and shows the screen the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits for the given screen among those the activity starts, and builds it. */
	static <T extends Activity> T awaitNext(final Activity from, final Class<T> expected) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
					found[0] = new ComponentName(from, expected).equals(i.getComponent()) ? i : null;
				}
				return found[0] != null;
			}
		});
		return Robolectric.buildActivity(expected, found[0]).setup().get();
	}

	/** Signs in through the login screen, as a user does, and waits for the user's base info. */
	public static LoginActivity login(String phone, String password) throws Exception {
		MySelfInfo.setInstance(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phoneNumber)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitForBaseInfo();
		return login;
	}

	/** Signs in a new user through the QQ button, as a first-time user does. */
	static void freshUser() throws Exception {
		System.setProperty("selvetor.signin.qq", "t-" + System.nanoTime() + "|t|");
		try {
			Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.linear_qq).performClick();
			waitForBaseInfo();
		} finally {
			System.clearProperty("selvetor.signin.qq");
		}
	}

	private static void waitForBaseInfo() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MySelfInfo.getInstance().interestsArr != null;
			}
		});
	}

	/** A request of the test's own in the app's session: the server's reply. */
	static JSONObject ask(String url, String... keysAndValues) throws Exception {
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return new JSONObject(HttpClientHelper.postMultiFileAndParam(url, keys, values, null).ResponseText);
	}

	/** The user as the server holds it. */
	static JSONObject user(String id) throws Exception {
		return ask(ServerApiConfig.GETUSERBASEINFO, "userIds", new JSONArray().put(id).toString()).getJSONObject("data").getJSONObject("clientArr").getJSONObject(id);
	}

	static JSONObject me() throws Exception {
		return user(MySelfInfo.getInstance().getUserId());
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags a finger down (dy > 0) or up (dy < 0) over the view. */
	static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = dy > 0 ? 50 : 50 - dy;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** A file as the camera or the user left it, with the frame a thumbnail of it is taken from. */
	static File file(String path, byte[] data) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		return f;
	}

	/** Types the phone, asks for an SMS code and reads it from the server's log. */
	static String smsCode(RegisterActivity register, String phone) throws Exception {
		((EditText) register.findViewById(R.id.edit_phoneNumber)).setText(phone);
		final Pattern pattern = Pattern.compile("SMS code for " + phone + " \\(type 1\\): (\\d+)");
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			register.findViewById(R.id.btn_getCode).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return pattern.matcher(log.toString("UTF-8")).find();
				}
			});
		} finally {
			System.setOut(out);
		}
		Matcher code = pattern.matcher(log.toString("UTF-8"));
		code.find();
		return code.group(1);
	}

	/** A page talking to native code through "MNBridge". */
	static class Page {
		final MNWebViewActivity activity;
		final MNWebViewFragment fragment;
		final BridgeWebView web;
		private int n;

		/** A page shown in MNWebViewActivity, loaded. */
		Page(Intent intent) {
			activity = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
			fragment = (MNWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
			web = fragment.webView;
			loaded();
		}

		/** The page in a web view shown elsewhere. */
		Page(MNWebViewFragment fragment) {
			activity = null;
			this.fragment = fragment;
			web = fragment.webView;
		}

		/** The page has finished loading. */
		void loaded() {
			shadowOf(web).getWebViewClient().onPageFinished(web, fragment.defaultUrl);
		}

		static Page open(String url) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNWebViewActivity.class);
			return new Page(intent.putExtra("url", url).putExtra("title", "页").putExtra("titleType", 1));
		}

		void send(String message) throws Exception {
			Object bridge = shadowOf(web).getJavascriptInterface("MNBridge");
			bridge.getClass().getMethod("callNative", String.class).invoke(bridge, message);
			shadowOf(Looper.getMainLooper()).idle();
		}

		/** Calls method of the named handler (null: the default one); returns the callbackId. */
		String call(String handler, String method, String data) throws Exception {
			String id = "cb" + (++n);
			JSONObject message = new JSONObject().put("callbackId", id)
					.put("data", new JSONObject().put("method", method).put("data", new JSONObject(data)));
			send((handler == null ? message : message.put("handlerName", handler)).toString());
			return id;
		}

		/** What native code last dispatched to the page. */
		JSONObject last() throws Exception {
			String url = shadowOf(web).getLastLoadedUrl();
			if (!url.startsWith("javascript:WebViewJavascriptBridge._dispatch(")) {
				return new JSONObject();
			}
			return new JSONObject(new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')) + "]").getString(0));
		}

		/** Waits for the answer to the call with this callbackId. */
		String answer(final String id) throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return id.equals(last().optString("responseId"));
				}
			});
			return last().getString("responseData");
		}

		JSONObject ask(String handler, String method, String data) throws Exception {
			return new JSONObject(answer(call(handler, method, data)));
		}
	}
}
