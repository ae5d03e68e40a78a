/*
 * Launches LoadingActivity under Robolectric and checks the screen it routes to. A first run goes
 * to the guide, and later runs go to the main table, signed in again or still signed out depending
 * on the saved token. launch() empties the started-activity queue before building the loader, so
 * the intent it returns comes from that loader. notFirstRun writes the preference values that the
 * later launches depend on. touch feeds the guide's pager a drag. The last test checks that one
 * back press on the main table is absorbed and a second one finishes it.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.easemob.chat.EMChatManager;
import com.garrivo.objectutils.other.SPUtil;
import com.selvetor.activity.LoadingActivity;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.NavigationActivity;
import com.selvetor.model.MySelfInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes, the guide pages and the main table's double-back. */
public class LaunchTest extends AppTest {

	/** Launches the app and waits for the screen it routes to. */
	static Intent launch() throws Exception {
		// The empty body is intended: each call removes one queued intent, so the loop ends once
		// the queue is empty. Without it, an intent left by an earlier step, such as the guide's
		// login screen, could be read as the loader's route.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The anonymous Callable can capture only final locals, so it hands the intent out through
		// this one-element array.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll removes the intent it returns, so the slot keeps the intent caught on
				// the poll that ends the wait.
				next[0] = shadowOf(loading).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// The loader is required to finish itself once it has routed.
		assertTrue(loading.isFinishing());
		return next[0];
	}

	static void notFirstRun(String token) {
		// The two arrays are matched by index: key isFirst gets "enter" in the "first" file, and
		// key token gets the given token in the "login" file.
		SPUtil.getsharedPreferencesInfo(RuntimeEnvironment.getApplication(), "first", null, new String[] { "isFirst" }, new String[] { "enter" });
		SPUtil.getsharedPreferencesInfo(RuntimeEnvironment.getApplication(), "login", null, new String[] { "token" }, new String[] { token });
	}

	static void touch(ViewPager pager, int action, float x) {
		// The down time is 0, the y coordinate is fixed at 100 and the meta state is 0, so only x
		// varies. A down at 400 followed by a move to 100 is a leftward drag of 300 pixels.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void firstRunShowsGuideWhoseLastPageLeadsToLogin() throws Exception {
		Intent first = launch();
		assertEquals(NavigationActivity.class.getName(), first.getComponent().getClassName());
		NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, first).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_navigation);
		// The pager jumps without animation to item 2, the page the test treats as last, so the
		// drag that follows goes past the end.
		pager.setCurrentItem(2, false);
		touch(pager, MotionEvent.ACTION_DOWN, 400);
		touch(pager, MotionEvent.ACTION_MOVE, 100);
		next(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
		assertEquals(MainTableActivity.class.getName(), launch().getComponent().getClassName());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void savedLoginSignsInAgain() throws Exception {
		login("13800000002", "123456");
		String token = MySelfInfo.getInstance().getToken();
		// Dropping the cached profile and the chat session means the user id and chat user checked
		// below can only come from the launch signing in again with the saved token.
		MySelfInfo.setInstance(null);
		EMChatManager.getInstance().logout();
		notFirstRun(token);
		assertEquals(MainTableActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("2", MySelfInfo.getInstance().getUserId());
		// Checking the interests count shows that the whole profile was reloaded, not only the id.
		assertEquals(2, MySelfInfo.getInstance().interestsArr.length());
		assertEquals("2", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void staleTokenOpensMainTableSignedOut() throws Exception {
		// The backend does not know this token: the route is still the main table, but the user
		// stays signed out.
		notFirstRun("no-such-token");
		assertEquals(MainTableActivity.class.getName(), launch().getComponent().getClassName());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeavesMainTable() throws Exception {
		MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup().get();
		// Startup work finishes first, so the key presses meet a fully set-up activity.
		settle();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// One down/up pair only arms the exit. The second pair comes with no wait at all, so it
		// falls inside the window.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
