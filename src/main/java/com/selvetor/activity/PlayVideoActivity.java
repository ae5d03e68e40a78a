/*
 * Plays the video whose URL arrives in the "videoUrl" extra, full screen, with
 * CustomMediaController as its control bar. The progress bar stays visible until the video view
 * reports loadEnd through the WebViewLoadEndListener registered in initData. The back icon
 * finishes the activity.
 */
package com.selvetor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvetor.R;
import com.selvetor.myinterface.WebViewLoadEndListener;
import com.selvetor.widgets.CustomMediaController;
import com.selvetor.widgets.GarrivoVideoView;
import com.garrivo.objectutils.baseUtils.BaseActivity;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
	private GarrivoVideoView myvideo;
	private String videoUrl;
	private CustomMediaController controller;
	private ImageView iv_leftBack;
	private ProgressBar my_ProgressBar;
	
	public PlayVideoActivity() {
		super(R.layout.activity_play_video);
	}

	@Override
	public void initView() {
		myvideo = (GarrivoVideoView) findViewById(R.id.myvideo);
		my_ProgressBar = (ProgressBar) findViewById(R.id.my_ProgressBar);
		iv_leftBack = (ImageView) findViewById(R.id.iv_leftBack);		
		iv_leftBack.setOnClickListener(this);
	
		
	}

	@Override
	public void initData() {
		videoUrl = getIntent().getStringExtra("videoUrl");
		// Both the controller and the video view are switched to full screen before the path is
		// set and playback starts.
		controller = new CustomMediaController(this);
		controller.setFullSrceen(true);
		myvideo.setMediaController(controller);
		myvideo.setFullSrceen(true);
		// 设置一下路径
		myvideo.setVideoPath(videoUrl);
		myvideo.requestFocus();
		// 开始播放
		myvideo.start();
		// The listener is attached after start(). Only loadEnd acts: it removes the progress bar.
		// playEnd does nothing.
		myvideo.setVideoStart(new WebViewLoadEndListener() {
			
			@Override
			public void playEnd() {
			}

			@Override
			public void loadEnd() {
				my_ProgressBar.setVisibility(View.GONE);
			}
		});

	}

	public void playVideo(String videoUrl) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_leftBack:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
