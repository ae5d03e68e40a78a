package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.mix.jsmodel.BridgeWebView;
import com.selvetor.mix.jsmodel.CallBackFunction;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.utils.JsModelSaveValue;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web bridge's default handler and protocol, driven as a page drives it. */
public class BridgeTest extends AppTest {
	static final String MINE = "file:///android_asset/LequCircles/mine.html";

	/** A page in MNWebViewActivity, talking to native code through "MNBridge". */
	static class Page {
		final MNWebViewActivity activity;
		final MNWebViewFragment fragment;
		final BridgeWebView web;
		private int n;

		Page(Intent intent) {
			activity = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
			fragment = (MNWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
			web = fragment.webView;
			loaded();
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

	/** Drags the pull-to-refresh frame by dy (down is positive). */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = dy > 0 ? 20 : 400;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	// Local storage is shared with native code; title-bar, reload, drag and load-more calls act on the screen.
	@Test
	public void defaultHandlerActsOnStorageAndScreen() throws Exception {
		Page page = Page.open(MINE);
		page.call(null, "setLocalStorage", "{\"key\":\"k1\",\"value\":\"v1\"}");
		assertEquals("v1", JsModelSaveValue.getValue("k1", page.activity));
		JsModelSaveValue.saveValue("KuserId", "3", page.activity);
		assertEquals("3", page.ask(null, "getLocalStorage", "{\"key\":\"KuserId\"}").getJSONObject("data").getString("gotValue"));
		page.call(null, "removeLocalStorage", "{\"key\":\"KuserId\"}");
		assertEquals("", page.ask(null, "getLocalStorage", "{\"key\":\"KuserId\"}").getJSONObject("data").getString("gotValue"));

		page.call(null, "setNavRightTitle", "{\"navRightTitle\":\"设置\",\"imageName\":\"set\"}");
		assertEquals("设置", ((TextView) page.activity.findViewById(R.id.user_right)).getText().toString());
		page.call(null, "setDefaultLeftNavBtn", "{}");
		assertEquals(View.VISIBLE, page.activity.findViewById(R.id.ll_left).getVisibility());

		page.call(null, "reloadWebView", "{}");
		assertEquals(1, shadowOf(page.web).getReloadInvocations());
		ViewGroup frame = (ViewGroup) page.activity.findViewById(R.id.refresh_view);
		page.call(null, "disableDrag", "{}");
		drag(frame, 300);
		assertEquals(1, shadowOf(page.web).getReloadInvocations());
		page.call(null, "enableDrag", "{}");
		drag(frame, 300);
		assertEquals(2, shadowOf(page.web).getReloadInvocations());
		page.loaded();

		drag(frame, -300);
		assertEquals("loadMoreData", new JSONObject(page.last().getString("data")).getString("method"));
		TextView footer = (TextView) frame.getChildAt(frame.getChildCount() - 1);
		assertEquals("正在加载", footer.getText().toString());
		page.call(null, "loadMoreComplete", "{}");
		assertEquals("上拉加载更多", footer.getText().toString());

		page.call(null, "closeSelfViewController", "{}");
		assertTrue(page.activity.isFinishing());
	}

	// A page opened by openWebViewController hands data back to its opener with transferData.
	@Test
	public void openedPageTransfersDataToItsOpener() throws Exception {
		Page opener = Page.open(MINE);
		String id = opener.call(null, "openWebViewController", "{\"url\":\"file:///android_asset/LequCircles/post.html\",\"title\":\"帖子\"}");
		Intent intent = shadowOf(opener.activity).getNextStartedActivity();
		assertEquals(MNWebViewActivity.class.getName(), intent.getComponent().getClassName());
		Page opened = new Page(intent);
		assertEquals("file:///android_asset/LequCircles/post.html", shadowOf(opened.web).getLastLoadedUrl());
		assertEquals("帖子", ((TextView) opened.activity.findViewById(R.id.user_title)).getText().toString());
		opened.call(null, "transferData", "{\"params\":\"{\\\"postId\\\":\\\"7\\\"}\"}");
		JSONObject back = new JSONObject(opener.answer(id));
		assertEquals("7", back.getJSONObject("data").getJSONObject("params").getString("postId"));
	}

	// No handler name: the default handler; unknown names and methods: no answer, nothing broken;
	// a failed param check: error 1; a native send's callback gets the page's answer by responseId.
	@Test
	public void protocolRules() throws Exception {
		Page page = Page.open(MINE);
		page.call("MNWebPlugin", "getLocalStorage", "{\"key\":\"a\"}");
		page.call("NoSuchPlugin", "getLocalStorage", "{\"key\":\"a\"}");
		page.call(null, "noSuchMethod", "{}");
		assertEquals(MINE, shadowOf(page.web).getLastLoadedUrl());
		assertEquals(0, page.ask(null, "getLocalStorage", "{\"key\":\"a\"}").getInt("error"));
		assertEquals(1, page.ask(null, "setLocalStorage", "{\"key\":\"a\"}").getInt("error"));

		final String[] got = new String[1];
		page.web.send("{\"method\":\"ask\",\"data\":{}}", new CallBackFunction() {
			public void onCallBack(String data) {
				got[0] = data;
			}
		});
		String callbackId = page.last().getString("callbackId");
		assertEquals("ask", new JSONObject(page.last().getString("data")).getString("method"));
		page.send(new JSONObject().put("responseId", callbackId).put("responseData", "yes").toString());
		assertEquals("yes", got[0]);
	}
}
