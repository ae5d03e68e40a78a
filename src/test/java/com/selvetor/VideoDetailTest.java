/*
 * Drives VideoDetailActivity, whose video info is the header row of the comment list. detail()
 * builds the activity with a videoId extra. loaded() waits until head() can return that header,
 * and the tests then click views inside it and the activity's own views. opensLogin checks that
 * each button it is given, when clicked signed out, starts LoginActivity. The tests cover liking,
 * following, commenting, sharing, reporting and the owner link, plus the signed-out branches on
 * both the detail screen and the video tab.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.VideoCommentInfo;
import com.selvetor.model.VideoInfo;
import com.selvetor.widgets.GarrivoVideoView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Video detail: info, play, like, follow, comments, share, report, owner; sign-in branches. */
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
		// The adapter is null until the activity sets it. For a header position,
		// HeaderViewListAdapter.getView returns the header view itself, so clicks reach the live
		// view.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	/** From the list: info and play, like once (a second like is refused here), follow, and a sent comment is listed. */
	@Test
	public void likeFollowAndComment() throws Exception {
		freshUser();
		MainTableActivity main = VideoTabTest.videoTab();
		GridView grid = VideoTabTest.grid(main);
		int pos = 0;
		// The grid is scanned for the item whose videoId is "1". Its position depends on the list
		// order.
		while (!"1".equals(((VideoInfo) grid.getItemAtPosition(pos)).getVideoId())) {
			pos++;
		}
		// The view is passed as null, and the position doubles as the item id.
		grid.performItemClick(null, pos, pos);
		final VideoDetailActivity a = loaded(awaitNext(main, VideoDetailActivity.class));
		final View head = head(a);
		assertEquals("家里的猫会跳舞", text(head.findViewById(R.id.tv_videoTitle)));
		assertEquals("小明", text(head.findViewById(R.id.tv_videoOwnerName)));
		assertTrue(shadowOf((GarrivoVideoView) a.findViewById(R.id.myvideo)).getVideoPath().endsWith("/v/1.mp4"));
		// The like count is read first, so the server's likeUsers can be compared against it plus
		// one.
		int likes = Integer.parseInt(text(head.findViewById(R.id.tv_likeNum)));
		head.findViewById(R.id.liner_zan).performClick();
		waitForToast("点赞成功");
		assertEquals(likes + 1, Integer.parseInt(text(head.findViewById(R.id.tv_likeNum))));
		// The second like is refused with a toast at once, so no wait is needed.
		head.findViewById(R.id.liner_zan).performClick();
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
		JSONArray likers = ask(ServerApiConfig.GET_VIDEOBASEINFO, "videoIds", "[\"1\"]").getJSONObject("data").getJSONArray("videoInfo").getJSONObject(0).getJSONArray("likeUsers");
		assertEquals(likes + 1, likers.length());
		head.findViewById(R.id.liner_attention).performClick();
		waitForToast("收藏成功");
		assertEquals("已收藏", text(head.findViewById(R.id.tv_collect)));
		assertEquals("[\"1\"]", me().getString("focusVideo"));
		// nanoTime makes the comment unique, so an older comment with the same prefix cannot
		// satisfy the wait.
		final String comment = "t评论" + System.nanoTime();
		((EditText) a.findViewById(R.id.edit_commentVideo)).setText(comment);
		a.findViewById(R.id.tv_sendComment).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.list_videoComment);
				// Position 0 is the header, so the new comment is expected right after it at
				// position 1.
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
		View menu = popup().getContentView();
		menu.findViewById(R.id.liner_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must end with the video's page address for id 2.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("videoShare.html?videoId=2"));
		menu.findViewById(R.id.liner_report).performClick();
		assertEquals("file:///android_asset/LequCircles/report.html", next(a, MNWebViewActivity.class).getIntent().getStringExtra("url"));
		// Video 2's owner icon must open the profile of user 2.
		head(a).findViewById(R.id.iv_userheard).performClick();
		assertEquals("2", next(a, OtherBaseInfoActivity.class).getIntent().getStringExtra("userId"));
	}

	static void opensLogin(Activity from, View... buttons) {
		for (View v : buttons) {
			v.performClick();
			// Reading the intent removes it from the queue, so each button is checked against the
			// intent it started.
			assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Signed out, like, follow, comment, the owner's icon and the tab's followed list and camera open the login screen instead. */
	@Test
	public void signedOutOpensLogin() throws Exception {
		// No one is signed in here.
		VideoDetailActivity a = detail("3");
		View head = head(a);
		String likes = text(head.findViewById(R.id.tv_likeNum));
		opensLogin(a, head.findViewById(R.id.liner_zan), head.findViewById(R.id.liner_attention), a.findViewById(R.id.tv_sendComment), head.findViewById(R.id.iv_userheard));
		MainTableActivity main = VideoTabTest.videoTab();
		opensLogin(main, main.findViewById(R.id.tv_attention), main.findViewById(R.id.iv_camera));
		settle();
		// After pending work runs, the signed-out like must have left the count unchanged.
		assertEquals(likes, text(head.findViewById(R.id.tv_likeNum)));
	}
}
