/*
 * Records and uploads an authentication video using Robolectric's camera shadows. The test
 * registers a back camera and a front camera and a 480p camcorder profile, fires the preview
 * surface's callbacks by hand, and confirms the popup to start recording. It writes a 2048-byte
 * file at the recording path. It then destroys and recreates the surface to record again, waits
 * for the fresh countdown, completes, and expects the server record's videoAuditStatu to be "3".
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvetor.activity.VideoAuthenticationActivity;
import com.selvetor.constance.Constant;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Video authentication: record after the popup, upload after the countdown, audit state "3" on the server. */
public class VideoAuthTest extends AppTest {

	@Test
	public void recordUploadAndAudit() throws Exception {
		freshUser();
		Camera.CameraInfo front = new Camera.CameraInfo();
		// The back camera keeps the default facing and goes in at index 0. The front camera goes
		// in at index 1.
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo back = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// A camcorder profile is registered for camera 0 at QUALITY_480P.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(10, 1, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1, 0));
		ActivityController<VideoAuthenticationActivity> controller = Robolectric.buildActivity(VideoAuthenticationActivity.class).setup();
		final VideoAuthenticationActivity auth = controller.get();
		SurfaceView surface = (SurfaceView) auth.findViewById(R.id.surfaceview);
		// The callbacks are called directly so the activity sees its surface created.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		// A 2048-byte file is written at the recording path so the upload has a non-empty file.
		file(Constant.ME_VIDEO + "authentication.mp4", new byte[2048]);
		// A longer wait of 20 lets the first recording run until the complete button shows.
		waitFor(20, new Callable<Boolean>() {
			public Boolean call() {
				return auth.findViewById(R.id.tv_complete).isShown();
			}
		});
		// The surface comes again and the user records anew: a new countdown.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface.getHolder());
			c.surfaceCreated(surface.getHolder());
		}
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		// After the second confirm, the countdown must be back at its 10-second starting text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "还剩10秒".equals(text(auth.findViewById(R.id.tv_time)));
			}
		});
		// Completing uploads the recording, and the activity is expected to finish afterwards.
		auth.findViewById(R.id.tv_complete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return auth.isFinishing();
			}
		});
		assertEquals("3", me().getString("videoAuditStatu"));
		// Destroying the activity runs the rest of its lifecycle.
		controller.destroy();
	}
}
