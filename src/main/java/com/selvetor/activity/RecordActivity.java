/*
 * Records a video of at most 180 seconds through RecordAndPlaySDK and lets the user replay it,
 * keep it or switch camera. The record button toggles between a recording state and a stopped
 * state. Each state shows a different set of close, save, play and timer views. While recording, a
 * Timer counts timeSize down once per second on a background thread and posts the text to the UI
 * thread. onPause and onDestroy stop the recording through the SDK.
 */
package com.selvetor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.utils.RecordAndPlaySDK;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.cutomInterface.IReturnTrueOrFalse;

import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView start_record;
	private ImageView close;
	private ImageView save;
	private ImageView left_back;
	private ImageView image_rest;
	/**
	 * Seconds left in the current recording. The SDK receives it once in milliseconds (180 × 1000
	 * = 180000) as the length limit.
	 */
	public int timeSize = 180;
	private TextView textView_video_showTime;
	private Timer timer;
	private RecordAndPlaySDK recordSDK;
	private ImageView recordPlayIv;
	private RelativeLayout recordBtn;

	public RecordActivity() {
		super(R.layout.activity_record);
	}

	@Override
	public void initView() {
		image_rest = (ImageView) findViewById(R.id.image_rest);

		recordSDK = new RecordAndPlaySDK();
		start_record = (ImageView) findViewById(R.id.recordIv);
		recordPlayIv = (ImageView) findViewById(R.id.recordPlayIv);

		left_back = (ImageView) findViewById(R.id.left_back);
		textView_video_showTime = (TextView) findViewById(R.id.textView_video_showTime);
		recordBtn = (RelativeLayout) findViewById(R.id.recordBtn);
		close = (ImageView) findViewById(R.id.close);
		save = (ImageView) findViewById(R.id.save);
		start_record.setOnClickListener(this);
		image_rest.setOnClickListener(this);

		close.setOnClickListener(this);
		save.setOnClickListener(this);
		left_back.setOnClickListener(this);
		recordPlayIv.setOnClickListener(this);
		
		recordSDK.initView(this,timeSize*1000);

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// When paused mid-recording, the UI switches to the stopped state. The timer is cancelled
		// and nulled so that no countdown keeps running in the background.
		if (recordSDK.isRecord()) {
			textView_video_showTime.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
			save.setVisibility(View.VISIBLE);
			start_record.setImageResource(R.drawable.video_star);
			recordPlayIv.setVisibility(View.VISIBLE);
		}
		recordSDK.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordPlayIv:
			playVideo(recordSDK.getRecordPath());
			break;
		case R.id.close:
		case R.id.left_back:
			finish();
			break;
		case R.id.recordIv:
			if (recordSDK.isRecord()) {
				// The countdown's first tick is immediate (179), and the next comes one second
				// later (178). While timeSize is above 178, a stop tap is ignored, so a recording
				// lasts at least about one second.
				if (timeSize > 178) {
					return ;
				}
				textView_video_showTime.setVisibility(View.GONE);
				close.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				start_record.setImageResource(R.drawable.video_star);
				recordPlayIv.setVisibility(View.VISIBLE);
				recordSDK.cancle();
				timer.cancel();

			} else {
				close.setVisibility(View.INVISIBLE);
				save.setVisibility(View.INVISIBLE);
				start_record.setImageResource(R.drawable.video_pause);
				recordPlayIv.setVisibility(View.GONE);
				textView_video_showTime.setVisibility(View.VISIBLE);
				recordSDK.startRecord();
				// The countdown restarts from the full 180 seconds on every new recording.
				timeSize = 180;
				textTimer();
			}
			break;
		case R.id.save:
			recordSDK.getRecordPath();
			finish();
			break;
		case R.id.image_rest:
			if (timer != null) {
				timer.cancel();
			}
			textView_video_showTime.setVisibility(View.GONE);
			close.setVisibility(View.INVISIBLE);
			save.setVisibility(View.INVISIBLE);
			start_record.setImageResource(R.drawable.video_star);
			recordPlayIv.setVisibility(View.GONE);

			// The camera switch cancels any countdown and returns the buttons to the idle state.
			// The icon is chosen from the camera position read before resetCamera is called.
			if (recordSDK.getCameraPosition() == 1) {
				image_rest.setImageResource(R.drawable.qian_icon);
			} else {
				image_rest.setImageResource(R.drawable.hou_icon);
			}
			recordSDK.resetCamera();
			break;
		}
	}

	/**
	 * Counts the remaining recording time down once per second and shows it.
	 */
	private void textTimer() {
		// Cancelling the previous Timer keeps a single countdown running.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// timeSize is decremented on the Timer's thread. View updates are posted because
				// views may only be changed on the UI thread.
				timeSize--;
				textView_video_showTime.post(new Runnable() {
					@Override
					public void run() {
						// The text is formatted as minutes and zero-padded seconds. For example,
						// 125 gives 2 minutes and 5 seconds, shown as "00:02:05". It assumes fewer
						// than 10 minutes, which the 180-second limit guarantees.
						int seconds = timeSize % 60;
						textView_video_showTime
								.setText("00:0"
										+ (timeSize / 60)
										+ ":"
										+ ((seconds >= 10) ? seconds : ("0" + seconds)));
					}
				});
				// At zero, the record button and play button show the stopped state, and the task
				// cancels itself so it fires no further ticks.
				if (timeSize <= 0) {
					start_record.post(new Runnable() {

						@Override
						public void run() {
							start_record.setImageResource(R.drawable.video_star);
							recordPlayIv.setVisibility(View.VISIBLE);
						}
					});
					cancel();
				}
			}
		};
		// A zero delay makes the first decrement happen at once, then every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	private void playVideo(String path) {
		recordPlayIv.setVisibility(View.INVISIBLE);
		// The play button is hidden during playback and shown again when the SDK calls back,
		// whatever isOk is.
		recordSDK.startPlayVideo(path, new IReturnTrueOrFalse() {
			@Override
			public void returnBoolean(boolean isOk) {
				recordPlayIv.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is told to cancel and then dropped after the base class's onDestroy.
		recordSDK.cancle();
		recordSDK =null;
	}

}
