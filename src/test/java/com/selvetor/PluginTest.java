/*
 * Opens the MINE page through Page and drives MNWebPlugin bridge methods on it. Each test checks
 * the native effect: started intents, toasts, popups, push tags, saved marks and the JSON answers
 * sent back. ask is used where the reply is read right away. call returns an id whose answer is
 * read later with page.answer, when the reply waits on a user action such as the date picker or
 * the pay screen. Some tests change who is signed in with login. judgeLoginAndLogOut shows
 * logOutInfo clearing the saved token, the cached profile and the chat user.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.selvetor.activity.ChatAllHistoryActivity;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.PlayVideoActivity;
import com.selvetor.activity.VideoAuthenticationActivity;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.widgets.MyPopuWindow;
import com.selvetor.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The MNWebPlugin bridge calls a page makes. */
public class PluginTest extends AppTest {

	// urlRequest posts the page's path and params to the server and hands back its data.
	@Test
	public void urlRequestAnswersWithServerData() throws Exception {
		Page page = Page.open(MINE);
		// params.userIds is itself a string holding a JSON array, hence the escaped quotes. The
		// reply's clientArr is keyed by user id.
		JSONObject reply = page.ask(P, "urlRequest", "{\"path\":\"client/getClientObjWithUserIds\",\"params\":{\"userIds\":\"[\\\"3\\\"]\"}}");
		assertEquals("小红", reply.getJSONObject("data").getJSONObject("clientArr").getJSONObject("3").getString("nickName"));
	}

	// openViewController opens the native screen each pageName names, with the page's values.
	@Test
	public void openViewControllerOpensEachScreen() throws Exception {
		Page page = Page.open(MINE);
		// Each row holds a pageName, the activity expected to start, and the extra expected to
		// carry locationName's "3" (null where no extra is checked). For example, VideoDetail
		// starts VideoDetailActivity with videoId "3".
		Object[][] pages = { { "VideoAuthentication", VideoAuthenticationActivity.class, null },
				{ "ChatAllHistory", ChatAllHistoryActivity.class, null }, { "VideoDetail", VideoDetailActivity.class, "videoId" },
				{ "OtherBaseInfo", OtherBaseInfoActivity.class, "userId" }, { "PlayVideo", PlayVideoActivity.class, "videoUrl" },
				{ "Login", LoginActivity.class, null } };
		for (Object[] p : pages) {
			page.call(P, "openViewController", "{\"pageName\":\"" + p[0] + "\",\"locationName\":\"3\",\"longitude\":\"116.4\",\"latitude\":\"39.9\"}");
			// Reading the intent removes it from the queue, so each pass sees only the intent just
			// started.
			Intent intent = shadowOf(page.activity).getNextStartedActivity();
			assertEquals(((Class<?>) p[1]).getName(), intent.getComponent().getClassName());
			if (p[2] != null) {
				assertEquals("3", intent.getStringExtra((String) p[2]));
			}
		}
		// The same pageName with locationName "1" and empty coordinates must start nothing.
		page.call(P, "openViewController", "{\"pageName\":\"OtherBaseInfo\",\"locationName\":\"1\",\"longitude\":\"\",\"latitude\":\"\"}");
		assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
	}

	// judgeLogin tells the page whether a user is signed in; logOutInfo signs out everywhere.
	@Test
	public void judgeLoginAndLogOut() throws Exception {
		assertEquals("1", Page.open(MINE).ask(P, "judgeLogin", "{}").getString("login"));
		login("13800000004", "123456");
		Page page = Page.open(MINE);
		assertEquals("0", page.ask(P, "judgeLogin", "{}").getString("login"));
		// Signing in also signs the chat client in under the user's id.
		assertEquals("4", EMChatManager.getInstance().getCurrentUser());

		page.call(P, "logOutInfo", "{}");
		assertEquals(MainTableActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
		// The token is overwritten with an empty string, not removed, so the null default would
		// reveal a missing key.
		assertEquals("", page.activity.getSharedPreferences("login", 0).getString("token", null));
		assertFalse(MySelfInfo.getInstance().isbHasData());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		assertEquals("1", page.ask(P, "judgeLogin", "{}").getString("login"));
		// A modData request is repeated until the server's errMsg equals the sign-in-required
		// text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "请先登录".equals(ask(ServerApiConfig.MOD_CLIEBTOBJ, "modData", "{}").getString("errMsg"));
			}
		});
	}

	// Calls that show something or hand off: alert, version, big picture, share, push tag, date, withdraw.
	@Test
	public void callsThatShowOrHandOff() throws Exception {
		Page page = Page.open(MINE);
		page.call(P, "simpleAlert", "{\"desc\":\"已收藏\"}");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", page.ask(P, "getVersionName", "{}").getString("versionName"));
		page.call(P, "versionUpdate", "{}");
		// The update popup does not appear at once after versionUpdate, so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null;
			}
		});
		assertTrue(text(popup().getContentView().findViewById(R.id.tv_updateContent)).contains("视频上传更快"));
		// This popup is closed before the next calls open their own.
		MyPopuWindow.dismiss();

		String img = ServerApiConfig.SERVER_URL + "img/u";
		// imgPosition is the string "1", which selects the second image, so the pager must rest on
		// item 1.
		page.call(P, "showBigPicture", "{\"imgPosition\":\"1\",\"imgArr\":[\"" + img + "2.png\",\"" + img + "3.png\"]}");
		ImagePagerActivity pager = next(page.activity, ImagePagerActivity.class);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager)).getCurrentItem());

		// With type "1", postId 5 leads to a share text carrying activityShare.html?actId=5.
		page.call(P, "shareInfo", "{\"type\":\"1\",\"postId\":\"5\",\"postTitle\":\"周末徒步\",\"postContent\":\"一起来\",\"imagPath\":\"\"}");
		Intent chooser = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("activityShare.html?actId=5"));

		page.call(P, "setPushTag", "{\"activityId\":\"9\"}");
		// The activityId must appear among the push tags.
		assertTrue(JPushInterface.tags.contains("9"));

		// The answer for this id is sent only after btn_sure is clicked. Its dateTime uses
		// yyyy-M-d, with no leading zeros on month or day.
		String id = page.call(P, "datePicker", "{\"timeType\":\"2\"}");
		popup().getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), new JSONObject(page.answer(id)).getString("dateTime"));
		assertFalse(MyPopuWindow.isShowing());

		// Unlike MyTabTest, this only checks that the pay-password popup with its grid is showing.
		page.call(P, "withdrawaCash", "{\"type\":\"1\",\"accountNumber\":\"a@b.c\",\"userName\":\"小明\",\"money\":\"10\"}");
		assertTrue(MyPopuWindow.isShowing());
		assertTrue(popup().getContentView().findViewById(R.id.gridPasswordView) != null);
	}

	// Billing stand-ins never pay: both payments answer result false.
	@Test
	public void paymentsAnswerUnpaid() throws Exception {
		Page page = Page.open(MINE);
		// The WeChat path starts WXPayEntryActivity before it answers. The Alipay call answers at
		// once, and both answers carry result false.
		String id = page.call(P, "weiXinPay", "{\"activityCost\":\"1\",\"activityTitle\":\"t\",\"orderNum\":\"1\",\"nonce_str\":\"n\",\"sign\":\"s\",\"prepay_id\":\"p\"}");
		settle();
		next(page.activity, WXPayEntryActivity.class);
		assertFalse(new JSONObject(page.answer(id)).getBoolean("result"));
		assertFalse(page.ask(P, "zhifubaoPay", "{\"activityCost\":\"1\",\"activityTitle\":\"t\",\"orderNum\":\"2\"}").getBoolean("result"));
	}

	// Each read-mark pair: an id is unknown until saved, then known; a vote counts for its user and activity only.
	@Test
	public void readMarksRememberIds() throws Exception {
		login("13800000003", "123456");
		Page page = Page.open(MINE);
		// Each row pairs a save method with its check method, and id 42 goes through them in
		// order.
		String[][] pairs = { { "saveActivityId", "isContainActivityId" }, { "savePostId", "isContainPostId" },
				{ "saveVoteId", "isVoteId" }, { "savePostIdForRead", "isContainPostIdForRead" } };
		for (String[] pair : pairs) {
			assertEquals(pair[1], "false", page.ask(P, pair[1], "{\"id\":\"42\"}").getString("result"));
			page.call(P, pair[0], "{\"id\":\"42\"}");
			assertEquals(pair[1], "true", page.ask(P, pair[1], "{\"id\":\"42\"}").getString("result"));
		}
		// A vote on 42 does not mark 43.
		assertEquals("false", page.ask(P, "isVoteId", "{\"id\":\"43\"}").getString("result"));
		// Under another user, the vote on 42 is not found, so vote marks are kept per user.
		login("13800000004", "123456");
		assertEquals("false", page.ask(P, "isVoteId", "{\"id\":\"42\"}").getString("result"));
	}
}
