package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.db.DBHelperManger;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.VideoCommentInfo;
import com.selvetor.model.VideoInfo;
import com.selvetor.widgets.GarrivoVideoView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Video detail: info, play, like, follow, comments, share, report, owner; sign-in branches; local ids. */
public class VideoDetailTest extends AppTest {

	static VideoDetailActivity detail(String videoId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoId", videoId);
		return loaded(Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get());
	}

	static VideoDetailActivity loaded(final VideoDetailActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return head(a) != null;
			}
		});
		return a;
	}

	/** The video's info above the comments. */
	static View head(VideoDetailActivity a) {
		ListView list = (ListView) a.findViewById(R.id.list_videoComment);
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** From the list: info and play, like once (a second like is refused here), follow, and a sent comment is listed. */
	@Test
	public void likeFollowAndComment() throws Exception {
		VideoTabTest.freshUser();
		MainTableActivity main = VideoTabTest.videoTab();
		GridView grid = VideoTabTest.grid(main);
		int pos = 0;
		while (!"1".equals(((VideoInfo) grid.getItemAtPosition(pos)).getVideoId())) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		final VideoDetailActivity a = loaded(VideoTabTest.awaitNext(main, VideoDetailActivity.class));
		final View head = head(a);
		assertEquals("家里的猫会跳舞", text(head, R.id.tv_videoTitle));
		assertEquals("小明", text(head, R.id.tv_videoOwnerName));
		assertTrue(shadowOf((GarrivoVideoView) a.findViewById(R.id.myvideo)).getVideoPath().endsWith("/v/1.mp4"));
		int likes = Integer.parseInt(text(head, R.id.tv_likeNum));
		head.findViewById(R.id.liner_zan).performClick();
		waitToast("点赞成功");
		assertEquals(likes + 1, Integer.parseInt(text(head, R.id.tv_likeNum)));
		head.findViewById(R.id.liner_zan).performClick();
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
		JSONArray likers = VideoTabTest.ask("video/getVideoInfoById", "videoIds", "[\"1\"]").getJSONArray("videoInfo").getJSONObject(0).getJSONArray("likeUsers");
		assertEquals(likes + 1, likers.length());
		head.findViewById(R.id.liner_attention).performClick();
		waitToast("收藏成功");
		assertEquals("已收藏", text(head, R.id.tv_collect));
		assertEquals("[\"1\"]", VideoTabTest.me().getString("focusVideo"));
		final String comment = "t3评论" + System.nanoTime();
		((EditText) a.findViewById(R.id.edit_commentVideo)).setText(comment);
		a.findViewById(R.id.tv_sendComment).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.list_videoComment);
				return list.getCount() > 1 && comment.equals(((VideoCommentInfo) list.getItemAtPosition(1)).getContent());
			}
		});
	}

	/** The menu shares the video's link through the chooser and opens the report page; the owner's icon opens the profile. */
	@Test
	public void shareReportAndOwner() throws Exception {
		login("13800000003", "123456");
		VideoDetailActivity a = detail("2");
		a.findViewById(R.id.iv_rightMenu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.liner_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("videoShare.html?videoId=2"));
		menu.findViewById(R.id.liner_report).performClick();
		assertEquals("file:///android_asset/LequCircles/report.html", next(a, MNWebViewActivity.class).getIntent().getStringExtra("url"));
		head(a).findViewById(R.id.iv_userheard).performClick();
		assertEquals("2", next(a, OtherBaseInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	static void opensLogin(Activity from, View... buttons) {
		for (View v : buttons) {
			v.performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Signed out, like, follow, comment, the owner's icon and the tab's followed list and camera open the login screen instead. */
	@Test
	public void signedOutOpensLogin() throws Exception {
		VideoDetailActivity a = detail("3");
		View head = head(a);
		String likes = text(head, R.id.tv_likeNum);
		opensLogin(a, head.findViewById(R.id.liner_zan), head.findViewById(R.id.liner_attention), a.findViewById(R.id.tv_sendComment), head.findViewById(R.id.iv_userheard));
		MainTableActivity main = VideoTabTest.videoTab();
		GridView grid = VideoTabTest.grid(main);
		opensLogin(main, main.findViewById(R.id.tv_attention), main.findViewById(R.id.iv_camera));
		settle();
		assertEquals(likes, text(head, R.id.tv_likeNum));
		assertSame(grid, VideoTabTest.grid(main));
	}

	/** Answers a page's MNWebPlugin call {method, data {id}}: the result the page gets. */
	static String plugin(WebView web, String method, String id) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("MNBridge");
		String callbackId = method + id + MySelfInfo.getInstance().getUserId();
		JSONObject data = new JSONObject().put("method", method).put("data", new JSONObject().put("id", id));
		bridge.getClass().getMethod("callNative", String.class).invoke(bridge, new JSONObject().put("handlerName", "MNWebPlugin").put("data", data).put("callbackId", callbackId).toString());
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf(web).getLastLoadedUrl();
		if (!url.contains(callbackId)) {
			return null;
		}
		JSONObject answer = new JSONObject((String) new JSONTokener(url.substring(url.indexOf('(') + 1, url.length() - 1)).nextValue());
		return new JSONObject(answer.getString("responseData")).getString("result");
	}

	/** Local ids: a saved video id is found again and another not; a vote is found for its activity and its user only. */
	@Test
	public void localIdsFoundAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DBHelperManger.saveVideoId("7", app);
		assertTrue(DBHelperManger.isContain("7", app));
		assertFalse(DBHelperManger.isContain("8", app));
		Intent intent = new Intent(app, MNWebViewActivity.class).putExtra("url", "file:///android_asset/LequCircles/activity.html");
		WebView web = (WebView) Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get().findViewById(R.id.webView);
		MySelfInfo.getInstance().setUserId("2");
		plugin(web, "saveVoteId", "5");
		assertEquals("true", plugin(web, "isVoteId", "5"));
		assertEquals("false", plugin(web, "isVoteId", "6"));
		MySelfInfo.getInstance().setUserId("3");
		assertEquals("false", plugin(web, "isVoteId", "5"));
	}
}
