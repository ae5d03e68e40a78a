package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrivo.objectutils.netUtil.HttpClientHelper;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.SearchVideoActivity;
import com.selvetor.activity.UpLoadVideoActivity;
import com.selvetor.activity.VideoRecordActivity;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Video tab: type pages, lists, sort buttons, search, recording and upload; list paging rules. */
public class VideoTabTest extends AppTest {

	/** Signs in a new user through the QQ button (its stand-in answers with a new id). */
	static void freshUser() throws Exception {
		System.setProperty("selvetor.signin.qq", "t3-" + System.nanoTime() + "|t3|");
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.linear_qq).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MySelfInfo.getInstance().getNickName() != null;
			}
		});
		System.clearProperty("selvetor.signin.qq");
	}

	/** A second request in the app's session: the reply's data. */
	static JSONObject ask(String path, String... keysAndValues) throws Exception {
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return new JSONObject(HttpClientHelper.postMultiFileAndParam(ServerApiConfig.SERVER_URL + path, keys, values, null).ResponseText).getJSONObject("data");
	}

	/** The signed-in user as the server holds it. */
	static JSONObject me() throws Exception {
		String id = MySelfInfo.getInstance().getUserId();
		return ask("client/getClientObjWithUserIds", "userIds", "[\"" + id + "\"]").getJSONObject("clientArr").getJSONObject(id);
	}

	/** The recording the camera would have made, with the frame its thumbnail is taken from. */
	static void recorded(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[2048]);
		out.close();
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
	}

	static MainTableActivity videoTab() throws Exception {
		final MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup().get();
		main.findViewById(R.id.rel_video).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid(main) != null && grid(main).getCount() > 0;
			}
		});
		return main;
	}

	/** The grid of the page shown. */
	static GridView grid(Activity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.video_viewpager);
		if (pager.getAdapter() == null) {
			return null;
		}
		View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		return page == null ? null : (GridView) page.findViewById(R.id.gridview);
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

	static boolean lists(GridView grid, String title) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (title.equals(((VideoInfo) grid.getItemAtPosition(i)).getVideoTitle())) {
				return true;
			}
		}
		return false;
	}

	/** Record on the camera page, upload thumbnail and video, name it, and it is in the list read next. */
	@Test
	public void recordAndPublish() throws Exception {
		freshUser();
		final MainTableActivity main = videoTab();
		main.findViewById(R.id.iv_camera).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_takeVideo).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		final VideoRecordActivity record = awaitNext(main, VideoRecordActivity.class);
		record.recordIv.performClick();
		recorded(Constant.ME_VIDEO + "love.3gp");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return record.recordIv.isClickable();
			}
		});
		record.recordIv.performClick();
		record.iv_complete.performClick();
		assertTrue(record.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(record).getResultCode(), null);
		final UpLoadVideoActivity upload = awaitNext(main, UpLoadVideoActivity.class);
		final String title = "t3录像" + System.nanoTime();
		((EditText) upload.findViewById(R.id.edit_videoName)).setText(title);
		GridView types = (GridView) upload.findViewById(R.id.grid_chooseVideoType);
		types.performItemClick(types.getChildAt(0), 0, 0);
		upload.findViewById(R.id.tv_complete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isFinishing();
			}
		});
		drag((View) grid(main).getParent(), 600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lists(grid(main), title);
			}
		});
	}

	/** A picked video is uploaded and reaches the publish page as the server's copy; the page asks for a name and a type first. */
	@Test
	public void pickVideo() throws Exception {
		login("13800000004", "123456");
		MainTableActivity main = videoTab();
		main.findViewById(R.id.iv_camera).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_localVideo).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		String path = new File(Constant.ME_VIDEO, "picked.mp4").getPath();
		recorded(path);
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		UpLoadVideoActivity upload = awaitNext(main, UpLoadVideoActivity.class);
		InputStream in = new URL(upload.getIntent().getStringExtra("videoUrl")).openStream();
		assertEquals(2048, in.read(new byte[4096]));
		in.close();
		upload.findViewById(R.id.tv_complete).performClick();
		assertEquals("您还没输入视频名字", ShadowToast.getTextOfLatestToast());
		((EditText) upload.findViewById(R.id.edit_videoName)).setText("t3");
		upload.findViewById(R.id.tv_complete).performClick();
		assertEquals("您还没选择视频类型", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(upload.isFinishing());
	}

	/** Taps a type in the menu, or a sort button, and waits until the page shown has loaded. */
	static GridView tap(final Activity main, View button) throws Exception {
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = grid(main);
				return grid != null && (grid.getCount() > 0 || ((View) grid.getParent().getParent()).findViewById(R.id.liner_hasNodata).isShown());
			}
		});
		return grid(main);
	}

	static View menuItem(Activity main, int position) {
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.videolist_menu)).getChildAt(0)).getChildAt(position);
	}

	/** On the third type's page, "followed" lists only followed owners' videos and "featured" not her plain one. */
	@Test
	public void followedAndFeatured() throws Exception {
		login("13800000002", "123456");
		MainTableActivity main = videoTab();
		assertEquals("生活", ((TextView) menuItem(main, 2)).getText().toString());
		tap(main, menuItem(main, 2));
		GridView grid = tap(main, main.findViewById(R.id.tv_attention));
		assertTrue(lists(grid, "海边日落"));
		String followed = me().getString("focusUserId");
		for (int i = 0; i < grid.getCount(); i++) {
			assertTrue(followed.contains("\"" + ((VideoInfo) grid.getItemAtPosition(i)).getVideoOwner() + "\""));
		}
		assertFalse(lists(tap(main, main.findViewById(R.id.tv_choiceness)), "海边日落"));
	}

	/** Search lists the videos with the word; a word no video has shows the no-result view. */
	@Test
	public void search() throws Exception {
		MainTableActivity main = videoTab();
		main.findViewById(R.id.iv_search).performClick();
		final SearchVideoActivity a = next(main, SearchVideoActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		((EditText) a.findViewById(R.id.edit_search)).setText("日落");
		a.findViewById(R.id.tv_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lists(grid, "海边日落");
			}
		});
		((EditText) a.findViewById(R.id.edit_search)).setText("没有这个词");
		a.findViewById(R.id.tv_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.liner_noResource).isShown();
			}
		});
		assertEquals(0, grid.getCount());
	}

	/** Paging: an empty list shows the no-data view, the next page appends, a pull to refresh replaces with page 0. */
	@Test
	public void paging() throws Exception {
		freshUser();
		for (int i = 0; i < 21; i++) {
			ask("client/addVideo", "videoUrl", "u", "videoTitle", "t3页" + i, "videoType", "2", "videoCoordinates", "{\"latitude\":\"\",\"longitude\":\"\"}");
		}
		final MainTableActivity main = videoTab();
		tap(main, menuItem(main, 1));
		assertEquals(0, tap(main, main.findViewById(R.id.tv_attention)).getCount());
		final GridView grid = tap(main, main.findViewById(R.id.tv_newest));
		assertEquals(20, grid.getCount());
		grid.setSelection(19);
		settle();
		drag((View) grid.getParent(), -600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 20;
			}
		});
		grid.setSelection(0);
		settle();
		drag((View) grid.getParent(), 600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 20;
			}
		});
	}
}
