/*
 * Opens OtherBaseInfoActivity for a given user id and checks what it shows and where each tap
 * leads. profile() passes the id as the userId extra and waits for the nickname view to have text,
 * which the tests treat as the profile having arrived. tapsBeforeTheProfileLoads turns the network
 * off instead, to check taps made before that point. Follow results are checked against the record
 * me() returns and the local MySelfInfo follow list.
 */
package com.selvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.selvetor.activity.ChatActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.PlayVideoActivity;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.OtherBaseInfo;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.widgets.GarrivoVideoView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile: info and videos, follow and unfollow, chat, her pages, big avatar. */
public class ProfileTest extends AppTest {

	static OtherBaseInfoActivity profile(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherBaseInfoActivity.class).putExtra("userId", userId);
		final OtherBaseInfoActivity a = Robolectric.buildActivity(OtherBaseInfoActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any non-empty nickname ends the wait, since its exact value is asserted only by
				// the tests.
				return text(a.findViewById(R.id.iv_nickName)).length() > 0;
			}
		});
		return a;
	}

	/** Her info and video; the video plays full screen, chat, her posts and activities pages with her id saved, her big avatar. */
	@Test
	public void infoVideosAndPages() throws Exception {
		login("13800000002", "123456");
		OtherBaseInfoActivity a = profile("3");
		assertEquals("小红", text(a.findViewById(R.id.iv_nickName)));
		assertEquals("爱跳舞", text(a.findViewById(R.id.tv_personal)));
		// The expected age is the current year minus 1998, as plain digits with no unit.
		assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1998), text(a.findViewById(R.id.iv_age)));
		// Icons are compared by the resource id each drawable was created from.
		assertEquals(R.drawable.icon_female, shadowOf(((ImageView) a.findViewById(R.id.iv_peopleState)).getDrawable()).getCreatedFromResId());
		assertEquals("达人", text(a.findViewById(R.id.tv_userCertification)));
		// Signed in as user 2, the profile of user 3 must show the already-followed icon.
		assertEquals(R.drawable.icon_has_attention_user, shadowOf(((ImageView) a.findViewById(R.id.iv_attentionState)).getDrawable()).getCreatedFromResId());
		JSONObject her = user("3");
		OtherBaseInfo info = new OtherBaseInfo();
		// The server record is parsed with OtherBaseInfo itself, so myReleaseActivityArr can be
		// checked apart from the screen.
		info.initData(her);
		assertEquals("[\"3\"]", info.getMyReleaseActivityArr().toString());
		ViewGroup videos = (ViewGroup) a.findViewById(R.id.liner_userVideo);
		// myVideo is stored as a string holding a JSON array, hence new JSONArray over getString.
		// There is one child view per entry.
		assertEquals(new JSONArray(her.getString("myVideo")).length(), videos.getChildCount());
		// Tapping the last video must play a path ending in /v/3.mp4 full screen.
		videos.getChildAt(videos.getChildCount() - 1).performClick();
		PlayVideoActivity play = next(a, PlayVideoActivity.class);
		assertTrue(shadowOf((GarrivoVideoView) play.findViewById(R.id.myvideo)).getVideoPath().endsWith("/v/3.mp4"));
		a.findViewById(R.id.iv_chat).performClick();
		assertEquals("3", next(a, ChatActivity.class).getIntent().getStringExtra("userId"));
		a.findViewById(R.id.liner_herPost).performClick();
		assertEquals("file:///android_asset/LequCircles/herpost.html", next(a, MNWebViewActivity.class).getIntent().getStringExtra("url"));
		// Opening her posts page saves her id under KuserId for the web page.
		assertEquals("3", JsModelSaveValue.getValue("KuserId", a));
		a.findViewById(R.id.liner_herActivity).performClick();
		assertEquals("file:///android_asset/LequCircles/herinterest.html", next(a, MNWebViewActivity.class).getIntent().getStringExtra("url"));
		a.findViewById(R.id.iv_userheard).performClick();
		// The image_urls extra must hold exactly one URL, her icon.
		assertArrayEquals(new String[] { her.getString("icon") }, next(a, ImagePagerActivity.class).getIntent().getStringArrayExtra("image_urls"));
	}

	/** Before her profile has come (here it fails to), chat and the big avatar wait for it; her pages open with her id. */
	@Test
	public void tapsBeforeTheProfileLoads() throws Exception {
		// With the network off the profile never arrives, so the taps below happen before it is
		// loaded.
		network(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherBaseInfoActivity.class).putExtra("userId", "3");
		OtherBaseInfoActivity a = Robolectric.buildActivity(OtherBaseInfoActivity.class, intent).setup().get();
		settle();
		a.findViewById(R.id.iv_chat).performClick();
		a.findViewById(R.id.iv_userheard).performClick();
		// Neither the chat tap nor the avatar tap started anything, because both wait on the
		// missing profile.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.liner_herActivity).performClick();
		// Her pages need only the id from the intent, so they open even with no profile.
		assertEquals("file:///android_asset/LequCircles/herinterest.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		assertEquals("3", JsModelSaveValue.getValue("KuserId", a));
	}

	/** Follow, then unfollow: the server's follow list changes each time. */
	@Test
	public void followAndUnfollow() throws Exception {
		// A fresh user follows nobody, so the list goes from empty to ["4"] and back to empty.
		freshUser();
		OtherBaseInfoActivity a = profile("4");
		a.findViewById(R.id.iv_attentionState).performClick();
		waitForToast("关注成功");
		assertEquals("[\"4\"]", me().getString("focusUserId"));
		a.findViewById(R.id.iv_attentionState).performClick();
		waitForToast("已取消关注");
		assertEquals("[]", me().getString("focusUserId"));
		// The local follow list must also no longer hold 4 after unfollowing.
		assertFalse(MySelfInfo.getInstance().isAttentionId("4", MySelfInfo.getInstance().focusUserIdArr));
	}

	/** On one's own profile, follow and chat are refused here and the server's follow list stays. */
	@Test
	public void ownProfileRefusesFollowAndChat() throws Exception {
		login("13800000003", "123456");
		String before = me().getString("focusUserId");
		OtherBaseInfoActivity a = profile("3");
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.iv_attentionState).performClick();
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_chat).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		// Pending work runs before the check, so a late start would still be caught.
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(before, me().getString("focusUserId"));
	}
}
