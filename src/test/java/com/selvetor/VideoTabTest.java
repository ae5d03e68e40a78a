package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.RecordActivity;
import com.selvetor.activity.SearchVideoActivity;
import com.selvetor.activity.UpLoadVideoActivity;
import com.selvetor.activity.VideoRecordActivity;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.VideoInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Video tab: type pages, lists, sort buttons, search, recording and upload; list paging rules. */
public class VideoTabTest extends AppTest {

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
		popup().getContentView().findViewById(R.id.tv_takeVideo).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		final VideoRecordActivity record = awaitNext(main, VideoRecordActivity.class);
		record.recordIv.performClick();
		file(Constant.ME_VIDEO + "love.3gp", new byte[2048]);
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
		final String title = "t录像" + System.nanoTime();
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

	/** A video picked from the phone's storage is uploaded and reaches the publish page as the server's copy; the page asks for a name and a type first. */
	@Test
	public void pickVideo() throws Exception {
		login("13800000004", "123456");
		MainTableActivity main = videoTab();
		main.findViewById(R.id.iv_camera).performClick();
		popup().getContentView().findViewById(R.id.tv_localVideo).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The picker answers with a document of the external-storage provider: Internal storage/Movies.
		ComponentName storage = new ComponentName("com.android.externalstorage", "com.android.externalstorage.ExternalStorageProvider");
		ProviderInfo provider = shadowOf(main.getPackageManager()).addProviderIfNotPresent(storage);
		provider.authority = "com.android.externalstorage.documents";
		shadowOf(main.getPackageManager()).addIntentFilterForProvider(storage, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		file(new File(Environment.getExternalStorageDirectory(), "Movies/picked.mp4").getPath(), new byte[2048]);
		Uri picked = DocumentsContract.buildDocumentUri(provider.authority, "primary:Movies/picked.mp4");
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		UpLoadVideoActivity upload = awaitNext(main, UpLoadVideoActivity.class);
		InputStream in = new URL(upload.getIntent().getStringExtra("videoUrl")).openStream();
		assertEquals(2048, in.read(new byte[4096]));
		in.close();
		upload.findViewById(R.id.tv_complete).performClick();
		assertEquals("您还没输入视频名字", ShadowToast.getTextOfLatestToast());
		((EditText) upload.findViewById(R.id.edit_videoName)).setText("t");
		upload.findViewById(R.id.tv_complete).performClick();
		assertEquals("您还没选择视频类型", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(upload.isFinishing());
	}

	/** A stopped recording's countdown stops; the next one counts a second a tick. */
	@Test
	public void recordCountdown() throws Exception {
		ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
		final RecordActivity r = c.get();
		View button = r.findViewById(R.id.recordIv);
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return r.timeSize <= 178;
			}
		});
		button.performClick();
		int stopped = r.timeSize;
		Thread.sleep(1500);
		assertEquals(stopped, r.timeSize);
		button.performClick();
		Thread.sleep(2500);
		assertTrue(r.timeSize >= 177);
		c.pause();
	}

	/** A failed pull-up of search results ends its spinner, and the next one loads the page missed. */
	@Test
	public void searchLoadMoreFails() throws Exception {
		freshUser();
		String word = "t搜" + System.nanoTime();
		for (int i = 0; i < 21; i++) {
			ask(ServerApiConfig.UPLOADVIDEO, "videoUrl", "u", "videoTitle", word + i, "videoType", "2", "videoCoordinates", "{\"latitude\":\"\",\"longitude\":\"\"}");
		}
		SearchVideoActivity a = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		((EditText) a.findViewById(R.id.edit_search)).setText(word);
		a.findViewById(R.id.tv_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 20;
			}
		});
		pullUpFailsThenLoads(grid);
		assertEquals(21, grid.getCount());
	}

	/** A pull-up off the network, then one on it, at the grid's 20th item: the next page comes. */
	static void pullUpFailsThenLoads(final GridView grid) throws Exception {
		grid.setSelection(19);
		settle();
		network(false);
		drag((View) grid.getParent(), -600);
		settle();
		network(true);
		drag((View) grid.getParent(), -600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 20;
			}
		});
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
		assertEquals("生活", text(menuItem(main, 2)));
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

	/** Killed on the video tab, the app comes back with its list pages, and the video tab opened anew shows its own pages. */
	@Test
	public void backAfterProcessDeath() throws Exception {
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(videoTab(), state);
		final MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup(state).get();
		final ViewGroup frame = (ViewGroup) main.findViewById(R.id.main_framelayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(frame);
			}
		});
		main.findViewById(R.id.rel_video).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(frame.getChildAt(frame.getChildCount() - 1));
			}
		});
	}

	static boolean loaded(View root) {
		GridView grid = (GridView) root.findViewById(R.id.gridview);
		return grid != null && grid.getCount() > 0;
	}

	/** Paging: an empty list shows the no-data view, the next page appends, a pull to refresh replaces with page 0; a pull-up that failed off the network can be done again. */
	@Test
	public void paging() throws Exception {
		freshUser();
		for (int i = 0; i < 21; i++) {
			ask(ServerApiConfig.UPLOADVIDEO, "videoUrl", "u", "videoTitle", "t页" + i, "videoType", "2", "videoCoordinates", "{\"latitude\":\"\",\"longitude\":\"\"}");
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
		pullUpFailsThenLoads(grid);
	}
}
