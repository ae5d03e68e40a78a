package com.selvetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garrivo.objectutils.netUtil.HttpClientHelper;
import com.selvetor.activity.LoginActivity;
import com.selvetor.model.MySelfInfo;
import com.selvetor.widgets.MyPopuWindow;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the backend stand-in runs in-process and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		stubserver.BackendServer.startOnFreePort();
	}

	@Before
	public void newSession() {
		MySelfInfo.setInstance(null);
		HttpClientHelper.setSessionId();
	}

	/** A popup a test left open would answer the next test's MyPopuWindow.isShowing(). */
	@After
	public void closePopup() {
		MyPopuWindow.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", false);
	}

	/** Runs the main looper for a while, letting requests come back. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** Builds and shows the screen the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Signs in through the login screen, as a user does, and waits for the user's base info. */
	public static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phoneNumber)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MySelfInfo.getInstance().getNickName() != null;
			}
		});
		return login;
	}
}
