/*
 * Drives the web bridge as a page would. Each test opens a Page on MINE and sends handler calls
 * through page.call or page.ask. It then checks the effect on the storage JsModelSaveValue reads,
 * on the activity's views, on the shadowed WebView's reload count and last loaded URL, or on the
 * JSON answer. Pages reach one another only through that storage and the static
 * MNWebViewFragment.allWebViewFragments list, which is how one page's transferData lands in
 * another page's WebView.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.mix.jsmodel.CallBackFunction;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.utils.JsModelSaveValue;

import org.json.JSONObject;
import org.junit.Test;

/** The web bridge's default handler and protocol, driven as a page drives it. */
public class BridgeTest extends AppTest {

	// Local storage is shared with native code; title-bar, reload, drag and load-more calls act on the screen.
	@Test
	public void defaultHandlerActsOnStorageAndScreen() throws Exception {
		Page page = Page.open(MINE);
		// setLocalStorage writes to the same store JsModelSaveValue reads, so a value set by the
		// page is visible to native code under the same key.
		page.call(null, "setLocalStorage", "{\"key\":\"k1\",\"value\":\"v1\"}");
		assertEquals("v1", JsModelSaveValue.getValue("k1", page.activity));
		// The reverse direction: a native save is read back by getLocalStorage, whose answer nests
		// the value under data.gotValue.
		JsModelSaveValue.saveValue("KuserId", "3", page.activity);
		assertEquals("3", page.ask(null, "getLocalStorage", "{\"key\":\"KuserId\"}").getJSONObject("data").getString("gotValue"));
		page.call(null, "removeLocalStorage", "{\"key\":\"KuserId\"}");
		assertEquals("", page.ask(null, "getLocalStorage", "{\"key\":\"KuserId\"}").getJSONObject("data").getString("gotValue"));

		// imageName is passed too, but only the text shown in user_right is asserted.
		page.call(null, "setNavRightTitle", "{\"navRightTitle\":\"设置\",\"imageName\":\"set\"}");
		assertEquals("设置", text(page.activity.findViewById(R.id.user_right)));
		page.call(null, "setDefaultLeftNavBtn", "{}");
		assertEquals(View.VISIBLE, page.activity.findViewById(R.id.ll_left).getVisibility());

		// The first reloadWebView sets the reload count to 1, and the drags below are measured
		// against that count.
		page.call(null, "reloadWebView", "{}");
		assertEquals(1, shadowOf(page.web).getReloadInvocations());
		ViewGroup frame = (ViewGroup) page.activity.findViewById(R.id.refresh_view);
		// While drag is disabled, a pull-down of 300 leaves the count at 1. Once enabled, the same
		// pull reloads and takes it to 2.
		page.call(null, "disableDrag", "{}");
		drag(frame, 300);
		assertEquals(1, shadowOf(page.web).getReloadInvocations());
		page.call(null, "enableDrag", "{}");
		drag(frame, 300);
		assertEquals(2, shadowOf(page.web).getReloadInvocations());
		page.loaded();

		// A negative drag pulls up. The bridge posts the page a message whose data JSON names
		// loadMoreData, and the frame's last child, the footer, shows the loading text until
		// loadMoreComplete restores the pull-up prompt.
		drag(frame, -300);
		assertEquals("loadMoreData", new JSONObject(page.last().getString("data")).getString("method"));
		TextView footer = (TextView) frame.getChildAt(frame.getChildCount() - 1);
		assertEquals("正在加载", text(footer));
		page.call(null, "loadMoreComplete", "{}");
		assertEquals("上拉加载更多", text(footer));

		// closeSelfViewController finishes the hosting activity itself, not just the fragment.
		page.call(null, "closeSelfViewController", "{}");
		assertTrue(page.activity.isFinishing());
	}

	// A page opened by openWebViewController hands data back to its opener with transferData.
	@Test
	public void openedPageTransfersDataToItsOpener() throws Exception {
		Page opener = Page.open(MINE);
		// call returns the callback id the opener waits on. The opened page's later transferData
		// comes back as the answer to that id.
		String id = opener.call(null, "openWebViewController", "{\"url\":\"file:///android_asset/LequCircles/post.html\",\"title\":\"帖子\"}");
		// openWebViewController starts a new activity rather than loading in place, so the started
		// intent is replayed into a new Page to reach the opened screen.
		Intent intent = shadowOf(opener.activity).getNextStartedActivity();
		assertEquals(MNWebViewActivity.class.getName(), intent.getComponent().getClassName());
		Page opened = new Page(intent);
		assertEquals("file:///android_asset/LequCircles/post.html", shadowOf(opened.web).getLastLoadedUrl());
		assertEquals("帖子", text(opened.activity.findViewById(R.id.user_title)));
		// params is a JSON string inside the JSON argument, hence the double escaping. The opener
		// receives it parsed, as an object under data.params.
		opened.call(null, "transferData", "{\"params\":\"{\\\"postId\\\":\\\"7\\\"}\"}");
		JSONObject back = new JSONObject(opener.answer(id));
		assertEquals("7", back.getJSONObject("data").getJSONObject("params").getString("postId"));

		// A closed opener hears no more, and is no longer held.
		assertTrue(MNWebViewFragment.allWebViewFragments.contains(opener.fragment));
		// Removing the opener's fragment takes it out of the static allWebViewFragments list,
		// which is where transferData looks for pages to deliver to.
		opener.activity.getSupportFragmentManager().beginTransaction().remove(opener.fragment).commitNow();
		assertFalse(MNWebViewFragment.allWebViewFragments.contains(opener.fragment));
		// The opener's last loaded URL is captured so that any delivery into its WebView after
		// removal would show up as a change.
		String before = shadowOf(opener.web).getLastLoadedUrl();
		opened.call(null, "transferData", "{\"params\":\"{}\"}");
		assertEquals(before, shadowOf(opener.web).getLastLoadedUrl());
	}

	// The jump helper's title type reaches the screen: type 2 shows no title bar.
	@Test
	public void jumpHelperKeepsTheTitleType() throws Exception {
		Page opener = Page.open(MINE);
		// The final argument "2" is the title type; for it the opened activity hides rel_title1.
		MNWebViewActivity.jumpToMNWebViewActivity(opener.activity, MINE, "页", "2");
		Page page = new Page(shadowOf(opener.activity).getNextStartedActivity());
		assertEquals(View.GONE, page.activity.findViewById(R.id.rel_title1).getVisibility());
	}

	// No handler name: the default handler; unknown names: no answer, nothing broken; unknown
	// methods: error 2; a failed param check or no data: error 1; a native send's callback gets the
	// page's answer by responseId.
	@Test
	public void protocolRules() throws Exception {
		Page page = Page.open(MINE);
		// An unknown handler name draws no answer: the last loaded URL is still MINE, so nothing
		// was loaded back into the WebView.
		page.call("NoSuchPlugin", "getLocalStorage", "{\"key\":\"a\"}");
		assertEquals(MINE, shadowOf(page.web).getLastLoadedUrl());
		// Naming MNWebPlugin explicitly does not reach the default handler. The same
		// getLocalStorage call answers error 2 there and 0 when no name is given.
		assertEquals(2, page.ask("MNWebPlugin", "getLocalStorage", "{\"key\":\"a\"}").getInt("error"));
		assertEquals(2, page.ask(null, "noSuchMethod", "{}").getInt("error"));
		assertEquals(0, page.ask(null, "getLocalStorage", "{\"key\":\"a\"}").getInt("error"));
		// setLocalStorage without a value fails its param check and answers error 1.
		assertEquals(1, page.ask(null, "setLocalStorage", "{\"key\":\"a\"}").getInt("error"));
		// A raw message with a method but no params also gets error 1, answered under its own
		// callbackId, nd.
		page.send("{\"callbackId\":\"nd\",\"data\":{\"method\":\"getLocalStorage\"}}");
		assertEquals(1, new JSONObject(page.answer("nd")).getInt("error"));

		final String[] got = new String[1];
		// Native-to-page direction: web.send posts a message carrying a fresh callbackId. The
		// page's reply, which names that id as responseId, is routed to this callback with its
		// responseData.
		page.web.send("{\"method\":\"ask\",\"data\":{}}", new CallBackFunction() {
			public void onCallBack(String data) {
				got[0] = data;
			}
		});
		// page.last() is read right after the send, so it is the message just posted; its
		// callbackId is what the reply must echo.
		String callbackId = page.last().getString("callbackId");
		assertEquals("ask", new JSONObject(page.last().getString("data")).getString("method"));
		page.send(new JSONObject().put("responseId", callbackId).put("responseData", "yes").toString());
		assertEquals("yes", got[0]);
	}
}
