/*
 * Opens the camera on the preview surface and tries to read a QR code from every preview frame.
 * surfaceCreated starts the preview and registers this activity for frames. onPreviewFrame decodes
 * each frame with the shared reader. The first frame that decodes releases the camera, returns its
 * text as the "result" extra with RESULT_OK, and closes the screen. releaseCamera can run from
 * both onPreviewFrame and surfaceDestroyed because it clears the field.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvetor.R;
import com.selvetor.model.InitTitle;

/** QR scanner: decodes camera preview frames with zxing and returns the text as extra "result". */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Null whenever the camera is not open, which lets releaseCamera run more than once without
	 * harm.
	 */
	private Camera camera;
	/**
	 * One reader is reused for every frame, so its state is reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	public MipcaActivityCapture() {
		super(R.layout.activity_mipca_capture);
	}

	@Override
	public void initView() {
		InitTitle initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "扫一扫");
		initTitle.iv_leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.surfaceView_preview)).getHolder().addCallback(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Throws when no camera can be opened, for example when another app holds it; the
			// catch then shows a toast and closes the screen.
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait; the bytes handed to onPreviewFrame
			// keep the sensor's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			// The callback is set before the preview starts, so frames are delivered from the
			// first one on.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// The source covers the whole frame with no crop, and false means the image is not
		// mirrored.
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera is released before finishing, so no further frames arrive and no second
			// result is set.
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Runs after both success and failure, so the next frame starts with a clean reader.
			reader.reset();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
