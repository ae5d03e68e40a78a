package com.selvetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.activity.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the backend stand-in. It launches
 * LoadingActivity twice (the first run, then a later one), follows each screen the app opens,
 * prints its visible texts and saves a screenshot under target/screens.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static {
		System.out.println("backend stand-in: " + stubserver.BackendServer.startOnFreePort());
	}

	@Test
	public void start() throws Exception {
		new File("target/screens").mkdirs();
		int n = 0;
		for (int run = 1; run <= 2; run++) {
			Intent next = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
			while (next != null && n < 10) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity a = Robolectric.buildActivity(c, next).setup().get();
				settle();
				View root = a.getWindow().getDecorView();
				System.out.println("== screen " + (++n) + ": " + c.getSimpleName());
				printTexts(root);
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + c.getSimpleName() + ".png");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				next = shadowOf(a).getNextStartedActivity();
			}
		}
	}

	/** Lets the app's requests and the main looper's work finish. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
