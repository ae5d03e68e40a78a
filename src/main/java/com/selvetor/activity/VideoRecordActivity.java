/*
 * Screen that records a short video with RecordAndPlaySDK and then lets the user replay it, switch
 * camera, discard it or return it to the caller. onCreate builds the views and hands the SDK the
 * limit of timeSize seconds, converted to milliseconds. The record button either starts recording
 * together with a one-second Timer that drives the minute and second labels, or cancels that timer
 * and calls cancle on the SDK. The timer, the SDK and the views are shared by the click handler,
 * the timer thread and onDestroy, so label updates from the timer go through runOnUiThread.
 */
package com.selvetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.utils.RecordAndPlaySDK;
import com.selvetor.widgets.MyPopuWindow;
import com.garrivo.objectutils.cutomInterface.IReturnTrueOrFalse;

import java.util.Timer;
import java.util.TimerTask;

public class VideoRecordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Passed to setResult when the user taps complete; -1 is the value of Activity.RESULT_OK, and
	 * no data Intent goes with it.
	 */
	private final int RESULTCODE = -1;
	public ImageView iv_leftBack, iv_ChangeCamare, iv_cancle, iv_complete,
			recordPlayIv, recordIv;
	private TextView tv_time_min, tv_time_sec;
	private RecordAndPlaySDK recordAndPlaySDK;
	// 控制录制时间
	public int timeSize = 60;
	private Timer timer;
	/**
	 * Seconds elapsed in the current recording; textTimer resets it to 0 and only the timer thread
	 * advances it.
	 */
	private int recordTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videorecord);
		initView();
	}

	private void initView() {
		recordIv = (ImageView) findViewById(R.id.recordIv);
		recordPlayIv = (ImageView) findViewById(R.id.recordPlayIv);
		iv_leftBack = (ImageView) findViewById(R.id.iv_leftBack);
		iv_ChangeCamare = (ImageView) findViewById(R.id.iv_ChangeCamare);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		iv_complete = (ImageView) findViewById(R.id.iv_complete);
		tv_time_min = (TextView) findViewById(R.id.tv_time_min);
		tv_time_sec = (TextView) findViewById(R.id.tv_time_sec);
		recordIv.setOnClickListener(this);
		iv_leftBack.setOnClickListener(this);
		iv_ChangeCamare.setOnClickListener(this);
		iv_cancle.setOnClickListener(this);
		iv_complete.setOnClickListener(this);
		recordPlayIv.setOnClickListener(this);
		recordAndPlaySDK = new RecordAndPlaySDK();
		// With timeSize 60 the SDK receives 60 * 1000 = 60000 milliseconds, the same span the
		// label timer counts in seconds.
		recordAndPlaySDK.initView(this, timeSize * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftBack:
			finish();
			break;
		case R.id.recordPlayIv:
			// The play button stays hidden during playback, and the callback shows it again only
			// when the SDK reports true.
			recordPlayIv.setVisibility(View.INVISIBLE);
			recordAndPlaySDK.startPlayVideo(recordAndPlaySDK.getRecordPath(),
					new IReturnTrueOrFalse() {
						@Override
						public void returnBoolean(boolean isOk) {
							if (isOk) {
								recordPlayIv.setVisibility(View.VISIBLE);
							}
						}
					});
			break;
		case R.id.recordIv:
			// When isRecord is true this tap stops the recording: the idle icon and the play,
			// cancel and complete buttons come back, and the label timer is cancelled before the
			// SDK is cancelled.
			if (recordAndPlaySDK.isRecord()) {
				recordIv.setImageResource(R.drawable.video_recorder_start_btn_nor);
				recordPlayIv.setVisibility(View.VISIBLE);
				iv_cancle.setVisibility(View.VISIBLE);
				iv_complete.setVisibility(View.VISIBLE);
				if (timer != null) {
					timer.cancel();
				}
				recordAndPlaySDK.cancle();
			} else {
				recordPlayIv.setVisibility(View.INVISIBLE);
				iv_cancle.setVisibility(View.INVISIBLE);
				iv_complete.setVisibility(View.INVISIBLE);
				iv_ChangeCamare.setVisibility(View.INVISIBLE);
				recordIv.setImageResource(R.drawable.video_recorder_recording_btn);
				// The button stays unclickable until a timer tick with time greater than 2
				// re-enables it. Ticks show 0, 1, 2 and then 3, so stopping becomes possible only
				// after about three seconds.
				recordIv.setClickable(false);
				recordAndPlaySDK.startRecord();
				textTimer();
			}
			break;
		case R.id.iv_ChangeCamare:
			recordAndPlaySDK.resetCamera();
			break;
		case R.id.iv_cancle:
			MyPopuWindow.giveUpVideo(VideoRecordActivity.this, R.id.iv_cancle,
					"确定放弃这段视频吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyPopuWindow.dismiss();
							finish();
						}
					});

			break;
		case R.id.iv_complete:
			setResult(RESULTCODE);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK and stops the timer even when the screen closes mid-recording.
		recordAndPlaySDK.cancle();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Schedules a tick every 1000 ms, starting at once. Each tick shows recordTime as "00 : ss"
	 * and then increments it, and when recordTime reaches timeSize the tick cancels the timer and
	 * shows "01 : 00". With timeSize 60, ticks 1 to 60 show 00:00 to 00:59, and the 61st shows
	 * 01:00 and stops.
	 */
	private void textTimer() {
		recordTime = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (recordTime >= timeSize) {
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_time_min.setText("01 : ");
							tv_time_sec.setText("00");
						}
					});
				} else {
					// Copied into a final local because the Runnable runs later on the UI thread,
					// when recordTime has already been incremented.
					final int time = recordTime;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_time_min.setText("00 : ");
							if (time < 10)
								tv_time_sec.setText("0" + time);
							else
								tv_time_sec.setText("" + time);
							if (time > 2)
								recordIv.setClickable(true);
						}
					});
				}
				recordTime++;
			}
		}, 0, 1000);
	}

}
