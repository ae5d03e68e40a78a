/*
 * Records a short authentication video from camera 1 into a fixed file, lets the user replay it on
 * the same surface, then uploads a thumbnail and the video and posts both URLs to the user's
 * record. Creating the surface shows a popup whose button starts recording. A Timer then counts
 * down once per second and, at zero, stops the recorder, releases the camera and reveals the play,
 * back and complete controls. The surfaceHolder, camera, mediarecorder and videoTime fields are
 * shared between the UI thread and the timer thread. Recording and playback both need
 * surfaceCreated to have stored the holder first.
 */
package com.selvetor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.R;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.UpLoadQiNiuManger;
import com.selvetor.myinterface.GetStringListener;
import com.selvetor.utils.ImageThumbnail;
import com.selvetor.widgets.MyPopuWindow;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.ApiNewPostService.OnCallBackForResponse;
import com.garrivo.objectutils.other.SDkSavaHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAuthenticationActivity extends Activity implements Callback, OnClickListener, OnPreparedListener, OnBufferingUpdateListener, OnCompletionListener {

	private SurfaceView surfaceview;
	
	private SurfaceHolder surfaceHolder;
	
	private MediaRecorder mediarecorder;
	
	private Camera camera;

	/**
	 * Countdown in seconds. It is decremented before the check, so 11 gives 11 ticks: the label
	 * shows 10 down to 1, and the eleventh tick reaches 0 and stops recording.
	 */
	private int videoTime = 11 ;
	
	private TextView tv_time,tv_complete;
	
	private Timer timer;
	
	private ImageView recordPlayIv;
	
	private MediaPlayer mediaPlayer;
	
	private int mVideoWidth,mVideoHeight;
	
	/**
	 * Recording target. upLoadVideo builds the same path again on its own.
	 */
	private String videoPath = Constant.ME_VIDEO + "authentication.mp4";
	
	private ImageView iv_back;
	
	private String videoIconUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_authentication);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initView();
	
	}

	private void initView() {

		timer = new Timer();

		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		
		recordPlayIv = (ImageView) findViewById(R.id.recordPlayIv);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		recordPlayIv.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		
		SurfaceHolder sfh = surfaceview.getHolder();

		sfh.addCallback(this);

		// Setting the push-buffers type is required on older platform versions for camera preview
		// and playback surfaces; newer versions ignore it.
		sfh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	
	public void surfaceCreated(SurfaceHolder holder) {
		
		this.surfaceHolder = holder;
		
		// The popup is anchored to the time label. Recording starts only from its button, so every
		// new surface shows the popup again.
		MyPopuWindow.VideoAuthentication(this, R.id.tv_time, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MyPopuWindow.dismiss();
				satrtRecordVideo();
			}
		});
		
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The holder and view references are dropped here. Later recording or playback needs a fresh
	 * surfaceCreated to set them again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
		}

		surfaceview = null;
		surfaceHolder = null;

		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
	}
	
	public void satrtRecordVideo() {

		mediarecorder = new MediaRecorder(); // 创建mediarecorder对象

		// 打开摄像头并将展示方向旋转90度
		if (camera != null) {
			camera.release();
		}

		// Opens the camera with id 1. The preview is rotated 90 degrees for display, and the file
		// is tagged with a 270-degree hint so players rotate it.
		camera = Camera.open(1);

		Camera.Parameters parameters = camera.getParameters();

		camera.setDisplayOrientation(90);

		camera.setParameters(parameters);

		mediarecorder.setOrientationHint(270);

		// The camera must be unlocked before setCamera so that MediaRecorder can take control of
		// it.
		camera.unlock();

		// Only the frame width and height of the 480p profile are used.
		CamcorderProfile cproCamcorderProfile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_480P);

		// 设置录制视频源为Camera(相机)

		mediarecorder.setCamera(camera);

		// MediaRecorder requires sources before the output format and encoders after it; any other
		// order throws IllegalStateException.
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录制的音频通道

		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		// 设置视频编码的分辨率大小

		mediarecorder.setVideoSize(cproCamcorderProfile.videoFrameWidth,
				cproCamcorderProfile.videoFrameHeight);

		// Only 3 frames per second are requested.
		mediarecorder.setVideoFrameRate(3); // 每秒3帧

		// The preview surface must be set before prepare.
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());

		// 设置视频文件输出的路径
		mediarecorder.setOutputFile(videoPath);

		try {

			// If prepare or start throws, the countdown never starts and the play and complete
			// controls stay hidden.
			mediarecorder.prepare();

			mediarecorder.start();

			// A finished recording cancelled the timer: each recording counts down afresh.
			timer.cancel();
			timer = new Timer();
			videoTime = 11;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					videoTime = videoTime - 1;

					// This branch runs on the timer thread, so view updates are posted through
					// runOnUiThread. The recorder field is nulled so that onDestroy does not stop
					// it twice.
					if (videoTime <= 0) {
						timer.cancel();
						if (mediarecorder != null) {
							// 停止录制
							mediarecorder.stop();
							// 释放资源
							mediarecorder.release();
							mediarecorder = null;
						}
						if (camera != null) {
							camera.release(); // 释放摄像头
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								
								recordPlayIv.setVisibility(View.VISIBLE);
								tv_time.setText("还剩" + videoTime + "秒");
								iv_back.setVisibility(View.VISIBLE);
								tv_complete.setVisibility(View.VISIBLE);
								
							}
						});

					} else {
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								tv_time.setText("还剩" + videoTime + "秒");

							}
						});

					}

				}
			}, 1000, 1000);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Extracts a 300x300 mini thumbnail and saves it as videoIcon.jpg in the same directory that
	 * upLoad reads it from.
	 */
	public void upLoadVideo() {
		String fileName = Constant.ME_VIDEO + "authentication.mp4";
		Bitmap icon = ImageThumbnail.getVideoThumbnail(fileName, 300, 300,
				MediaStore.Video.Thumbnails.MINI_KIND);
		SDkSavaHelper.savaAsMypicture(icon, "videoIcon.jpg", Constant.ME_VIDEO);
		upLoad(fileName);
	}
	
	/**
	 * Each playback builds a new player. Playback starts in onPrepared, once prepareAsync
	 * finishes. The listeners are attached after prepareAsync returns.
	 */
	public void playVideo() {

		recordPlayIv.setVisibility(View.GONE);

		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.setOnBufferingUpdateListener(this);

		mediaPlayer.setOnCompletionListener(this);

		mediaPlayer.setOnPreparedListener(this);

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Releasing the player and showing the play button again allows the video to be replayed with
	 * a new player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if(mediaPlayer != null){
			
			mediaPlayer.release();
			mediaPlayer = null;
		}
		recordPlayIv.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * A zero width or height skips start, which leaves playback stopped and the play button
	 * hidden.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		mVideoWidth = mediaPlayer.getVideoWidth();
		mVideoHeight = mediaPlayer.getVideoHeight();
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			mediaPlayer.start();
		}

	}
	
	
	/**
	 * 上传数据的二级接口
	 */
	
	public void upLoad(final String videoPath) {

		// Uploads run in a chain: first the thumbnail, whose URL is stored in videoIconUrl, then
		// the video inside that callback. The profile is posted only after both URLs exist.
		final UpLoadQiNiuManger loadQiNiuManger = new UpLoadQiNiuManger();

		loadQiNiuManger.upLoadImageView(Constant.ME_VIDEO + "videoIcon.jpg",
				new GetStringListener() {

					@Override
					public void getString(String imageUrl) {

						videoIconUrl = imageUrl;

						loadQiNiuManger.getQiNiuToken(videoPath,
								VideoAuthenticationActivity.this,
								new GetStringListener() {
							

									@Override
									public void getString(String videoUrl) {

										// An empty thumbnail URL posts nothing and leaves the
										// activity open.
										if (!videoIconUrl.equals("")) {

											JSONObject myVideoObj = new JSONObject();
											try {
												myVideoObj.put("videoIcon",
														videoIconUrl);
												myVideoObj.put("videoUrl",
														videoUrl);

											} catch (JSONException e) {

												e.printStackTrace();
											}

											upLoadUserInfo(MySelfInfo
													.getInstance().getUserId(),
													myVideoObj.toString());

										}
									}
								});
					}
				});

	}
	
	/**
	 * auditVideo is itself a JSON string. It is nested as a string value in modObj, which is
	 * stringified again into the modData form field, for example
	 * modData={"auditVideo":"{\"videoIcon\":...}","videoAuditStatu":"3"}.
	 */
	public void upLoadUserInfo(String userId, String auditVideo) {

		JSONObject modObj = new JSONObject();

		try {
			modObj.put("auditVideo", auditVideo);
			modObj.put("videoAuditStatu", "3");

		} catch (JSONException e) {

			e.printStackTrace();
		}

		ApiNewPostService postService = new ApiNewPostService(new String[] {
				"userId", "modData" }, new String[] { userId,
				modObj.toString() }, new OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {

				Toast.makeText(VideoAuthenticationActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				// Mirrors the status just sent into the local profile before closing.
				MySelfInfo.getInstance().setVideoAuditStatu("3");
				finish();

			}

			@Override
			public void onFail(int errCode) {

			}
		});

		// The request goes to the MOD_CLIEBTOBJ endpoint. A failure reaches onFail, which does
		// nothing, so the screen stays open.
		postService.execute(new String[] { ServerApiConfig.MOD_CLIEBTOBJ });
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_complete:
			upLoadVideo();
			break;
		case R.id.recordPlayIv:
			
			playVideo();
			
			break;
		case R.id.iv_back:
			
			finish();
			
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The cleanup is posted to the UI thread. mediarecorder is non-null here only if the
		// activity is destroyed mid-recording, because the countdown nulls it once recording
		// stops.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(timer != null){
					timer.cancel();
					
				}
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if(mediarecorder != null) {
					mediarecorder.stop();
					mediarecorder.release();
					mediarecorder = null;
				}
			}
		});	
	}
}
