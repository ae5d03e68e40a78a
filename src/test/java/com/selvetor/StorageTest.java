package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.utils.JsModelSaveValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Native code and pages share stored values: JsModelSaveValue and the bridge's local storage. */
public class StorageTest extends AppTest {

	static void callNative(WebView webView, String json) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("MNBridge");
		bridge.getClass().getMethod("callNative", String.class).invoke(bridge, json);
		settle();
	}

	@Test
	public void nativeAndPageShareStoredValues() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNWebViewActivity.class).putExtra("url", "file:///android_asset/LequCircles/post.html");
		MNWebViewActivity page = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
		settle();
		WebView webView = ((MNWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.main_layout)).webView;
		JsModelSaveValue.saveValue("KpostId", "17", page);
		callNative(webView, "{\"data\":{\"method\":\"getLocalStorage\",\"data\":{\"key\":\"KpostId\"}},\"callbackId\":\"cb1\"}");
		String url = shadowOf(webView).getLastLoadedUrl(), prefix = "javascript:WebViewJavascriptBridge._dispatch(";
		assertTrue(url, url.startsWith(prefix));
		JSONObject answer = new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 1) + "]").getString(0));
		assertEquals("cb1", answer.getString("responseId"));
		assertEquals("17", new JSONObject(answer.getString("responseData")).getJSONObject("data").getString("gotValue"));
		callNative(webView, "{\"data\":{\"method\":\"setLocalStorage\",\"data\":{\"key\":\"KsearchParams\",\"value\":\"猫\"}}}");
		assertEquals("猫", JsModelSaveValue.getValue("KsearchParams", page));
	}
}
