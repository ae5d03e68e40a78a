/*
 * Records camera video with microphone sound into one fixed file and plays files back on the same
 * SurfaceView, sharing a single holder between Camera, MediaRecorder and MediaPlayer. initView
 * must run first: the preview opens when the surface is created, and everything is released when
 * the surface is destroyed. Recording and playback exclude each other, since each start tears the
 * other down and endPlay reopens the preview. camera, recorder and player are set to null once
 * released, so every release step can be repeated harmlessly.
 */
package com.selvetor.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrivo.objectutils.cutomInterface.IReturnTrueOrFalse;
import com.selvetor.R;
import com.selvetor.constance.Constant;

import java.io.File;

/** Records camera video with sound into getRecordPath() on the activity's R.id.surfaceview, and plays it back there. */
public class RecordAndPlaySDK implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private boolean isRecord;
	/**
	 * Milliseconds, handed to MediaRecorder.setMaxDuration.
	 */
	private int maxDuration;
	/** 1 back camera, 0 front camera. */
	private int cameraPosition = 1;

	public void initView(Activity activity, int maxDuration) {
		this.maxDuration = maxDuration;
		holder = ((SurfaceView) activity.findViewById(R.id.surfaceview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		onPause();
	}

	private void openCamera() {
		// Returns early when a camera is already open, so surfaceCreated, startRecord, resetCamera
		// and endPlay can all call it freely.
		if (camera != null) {
			return;
		}
		try {
			int facing = cameraPosition == 1 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Takes the first camera whose facing matches cameraPosition; the loop ends as soon as
			// one is open.
			for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					camera = Camera.open(i);
				}
			}
			// Falls back to the default camera when no camera has the wanted facing.
			if (camera == null) {
				camera = Camera.open();
			}
			// Turns the preview 90 degrees for a portrait screen.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public String getRecordPath() {
		// Constant.ME_VIDEO is joined without a separator, so it has to end with one; the fixed
		// name means each recording replaces the last.
		return Constant.ME_VIDEO + "love.3gp";
	}

	public void startRecord() {
		releasePlayer();
		openCamera();
		// The camera could not be opened, so nothing is recorded and isRecord stays false.
		if (camera == null) {
			return;
		}
		new File(getRecordPath()).getParentFile().mkdirs();
		try {
			// MediaRecorder can only use a camera that has been unlocked; releaseRecorder locks it
			// again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then output format, then encoders, then the
			// output file, prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 90 for the back camera, 270 for the front, so the saved file plays upright in
			// portrait.
			recorder.setOrientationHint(cameraPosition == 1 ? 90 : 270);
			recorder.setMaxDuration(maxDuration);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.setOutputFile(getRecordPath());
			recorder.prepare();
			recorder.start();
			isRecord = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Also relocks the camera, so the preview keeps running after a failed start.
			releaseRecorder();
		}
	}

	public boolean isRecord() {
		return isRecord;
	}

	/** Stops the recording and releases the recorder. */
	public void cancle() {
		if (recorder != null) {
			try {
				// stop throws when no valid data was captured, for example right after start; it
				// is caught so the recorder is still released.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			releaseRecorder();
		}
		isRecord = false;
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			// Gives the camera back to this process once the recorder no longer holds it.
			camera.lock();
		}
	}

	/** Switches between back and front camera. */
	public void resetCamera() {
		// Any recording is stopped before the camera it uses is released.
		cancle();
		releaseCamera();
		// Toggles between 1 and 0; openCamera then picks the other facing.
		cameraPosition = cameraPosition == 1 ? 0 : 1;
		openCamera();
	}

	public int getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Also reached from surfaceDestroyed; order is recorder, then player, then camera.
	 */
	public void onPause() {
		cancle();
		releasePlayer();
		releaseCamera();
	}

	/** Plays path in the preview surface; answers true at completion, false on error. */
	public void startPlayVideo(String path, final IReturnTrueOrFalse callback) {
		// The preview is stopped so the player can draw on the shared surface.
		cancle();
		releaseCamera();
		releasePlayer();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				endPlay(callback, true);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				endPlay(callback, false);
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener and endPlay runs only once.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.setDisplay(holder);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			endPlay(callback, false);
		}
	}

	/**
	 * Shared end of playback for completion, error and a failed prepare: frees the player,
	 * restarts the preview, then reports the result.
	 */
	private void endPlay(IReturnTrueOrFalse callback, boolean isOk) {
		releasePlayer();
		openCamera();
		callback.returnBoolean(isOk);
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
