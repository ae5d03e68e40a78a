package com.selvetor.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.selvetor.R;
import com.selvetor.constance.Constant;
import com.selvetor.fragment.maintable.ChoiceFragment;
import com.selvetor.fragment.maintable.MainFragment;
import com.selvetor.fragment.maintable.PublishFragment;
import com.selvetor.fragment.maintable.VideoFragment;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;
import com.selvetor.utils.JsModelSaveValue;
import com.garrivo.objectutils.baseUtils.BaseFragmentActivity;

/**
 * 首页
 * 
 */

public class MainTableActivity extends BaseFragmentActivity implements EMEventListener ,View.OnClickListener
{
	/**
	 * Fields for the bottom tab bar. Each tab has a clickable row, an icon and a label, and these
	 * are named as they appear in the layout.
	 */
	private RelativeLayout rel_mian, rel_choice, rel_publish, rel_video, rel_my;
	public int choiceType = 0;
	private ImageView iv_home, iv_choice, iv_publish, iv_video, iv_me;
	private ImageView has_message;
	private TextView tv_home, tv_choice, tv_publish, tv_video, tv_me;
	private FrameLayout main_framelayout;

	/**
	 * Tab indices passed to setTabSellection.
	 */
	private final int MAIN = 0, CHOICE = 1, PUBLISH = 2, VIDEO = 3, MY = 4;

	private FragmentManager manager;
	private MainFragment mainFragment;
	private ChoiceFragment choiceFragment;
	public PublishFragment publishFragment;
	private VideoFragment videoFragment;

	private MNWebViewFragment myFragment;

	public MainTableActivity()
	{
		super(R.layout.activity_main);
		// Cached once and reused for every tab-switch transaction.
		this.manager = getSupportFragmentManager();
	}

	@Override
	public void initView()
	{
		this.rel_mian = (RelativeLayout) findViewById(R.id.rel_mian);
		this.rel_choice = (RelativeLayout) findViewById(R.id.rel_choice);
		this.rel_publish = (RelativeLayout) findViewById(R.id.rel_publish);
		this.rel_video = (RelativeLayout) findViewById(R.id.rel_video);
		this.rel_my = (RelativeLayout) findViewById(R.id.rel_my);

		this.iv_home = (ImageView) findViewById(R.id.iv_home);
		this.iv_choice = (ImageView) findViewById(R.id.iv_choice);
		this.iv_publish = (ImageView) findViewById(R.id.iv_publish);
		this.iv_video = (ImageView) findViewById(R.id.iv_video);
		this.iv_me = (ImageView) findViewById(R.id.iv_me);
		
		this.has_message = (ImageView) findViewById(R.id.has_message);

		this.tv_home = (TextView) findViewById(R.id.tv_home);
		this.tv_choice = (TextView) findViewById(R.id.tv_choice);
		this.tv_publish = (TextView) findViewById(R.id.tv_publish);
		this.tv_video = (TextView) findViewById(R.id.tv_video);
		this.tv_me = (TextView) findViewById(R.id.tv_me);

		this.main_framelayout = (FrameLayout) findViewById(R.id.main_framelayout);

		this.rel_mian.setOnClickListener(this);
		this.rel_choice.setOnClickListener(this);
		this.rel_publish.setOnClickListener(this);
		this.rel_video.setOnClickListener(this);
		this.rel_my.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		setTabSellection(MAIN);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Re-delivering an intent to this activity always returns the user to the MAIN tab.
		setTabSellection(MAIN);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rel_video:
				setTabSellection(VIDEO);
				break;
			case R.id.rel_mian:
				setTabSellection(MAIN);
				break;
			case R.id.rel_choice:
				// "KactId" is cleared every time the CHOICE tab is tapped, even if that tab is
				// already showing.
				JsModelSaveValue.saveValue("KactId", "", MainTableActivity.this);
				setTabSellection(CHOICE);
				break;
			case R.id.rel_my:
				// The unread marker is hidden on tap, even when the user is sent to login instead.
				has_message.setVisibility(View.INVISIBLE);
				// PUBLISH and MY require MySelfInfo to have data. Otherwise login opens and the
				// current tab stays as it was.
				if(MySelfInfo.getInstance().isbHasData()){
					setTabSellection(MY);
				}else{
					LoginActivity.jumpLoginActivity(this);
				}
				break;
			case R.id.rel_publish:
				if(MySelfInfo.getInstance().isbHasData()){
					setTabSellection(PUBLISH);
				}else{
					LoginActivity.jumpLoginActivity(this);
				}
				break;
		}
	}

	/**
	 * 
	 * 显示指定的Fragment页面 如果指定的页面不存在，则进行创建操作
	 * 
	 * @param tabIndex
	 */
	public void setTabSellection(int tabIndex)
	{
		// 获取一个Fragment的事务管理类
		FragmentTransaction transaction = this.manager.beginTransaction();
		// 隐藏所有的Fragment
		hideFragments(transaction);
		// 清除所有显示的ui状态
		clearTableUi();
		// Fragments are created on first selection and then kept. Later selections only show them,
		// so each tab keeps its state between switches.
		switch (tabIndex)
		{
			case MAIN:
				if (this.mainFragment == null)
				{
					this.mainFragment = new MainFragment();
					transaction.add(R.id.main_framelayout, mainFragment);
				} else
				{
					transaction.show(mainFragment);
				}
				this.iv_home.setImageResource(R.drawable.icon_home_select);
				this.tv_home.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case CHOICE:
				if (this.choiceFragment == null)
				{
					this.choiceFragment = new ChoiceFragment();
					transaction.add(R.id.main_framelayout, choiceFragment);
				} else
				{
					// The reload runs only when re-showing an existing fragment, because a newly
					// created one loads fresh anyway. The flag is cleared after one use, so one
					// request causes exactly one reload of both web views.
					if(Constant.isRefresh){
						this.choiceFragment.activityFragment.webView.reload();
						this.choiceFragment.postFragment.webView.reload();
						Constant.isRefresh = false;
					}
					transaction.show(choiceFragment);
				}
				this.iv_choice.setImageResource(R.drawable.icon_choice_select);
				this.tv_choice.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case PUBLISH:
				if (this.publishFragment == null)
				{
					this.publishFragment = new PublishFragment();
					transaction.add(R.id.main_framelayout, publishFragment);
				} else
				{
					transaction.show(publishFragment);
				}

				// The publish icon has a single drawable, so only the label colour marks this tab
				// as selected.
				this.tv_publish.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case VIDEO:
				if (this.videoFragment == null)
				{
					this.videoFragment = new VideoFragment();
					transaction.add(R.id.main_framelayout, videoFragment);
				} else
				{
					transaction.show(videoFragment);
				}
				this.iv_video.setImageResource(R.drawable.icon_video_select);
				this.tv_video.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case MY:
				if (this.myFragment == null)
				{
					// The MY tab is a web fragment showing a bundled asset page. Its fields are
					// set before it is added.
					this.myFragment = new MNWebViewFragment();
					myFragment.defaultUrl = "file:///android_asset/LequCircles/mine.html";
					myFragment.title = "我的";
					myFragment.titleType = 1;
					transaction.add(R.id.main_framelayout, myFragment);
				} else
				{
					transaction.show(myFragment);
				}
				this.iv_me.setImageResource(R.drawable.icon_me_select);
				this.tv_me.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;

		}
		// Allows committing after the activity state has been saved, for example when called from
		// onNewIntent. The cost is that the change can be lost if that state is later restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param transaction
	 */
	public void hideFragments(FragmentTransaction transaction)
	{
		// Only fragments that have been created were ever added, so null ones are skipped.
		if (this.mainFragment != null)
		{
			transaction.hide(mainFragment);
		}
		if (this.choiceFragment != null)
		{
			transaction.hide(choiceFragment);
		}
		if (this.publishFragment != null)
		{
			transaction.hide(publishFragment);
		}
		if (this.videoFragment != null)
		{
			transaction.hide(videoFragment);
		}
		if (this.myFragment != null)
		{
			transaction.hide(myFragment);
		}
	}

	/**
	 * 清楚所有设置的颜色选中状态
	 */
	public void clearTableUi()
	{
		// Resets every tab to its unselected look. The chosen tab is then re-highlighted in
		// setTabSellection.
		this.iv_home.setImageResource(R.drawable.icon_home_unselect);
		this.iv_choice.setImageResource(R.drawable.icon_choice_unselect);
		this.iv_publish.setImageResource(R.drawable.icon_publish);
		this.iv_video.setImageResource(R.drawable.icon_video_unselect);
		this.iv_me.setImageResource(R.drawable.icon_me_unselect);

		this.tv_home.setTextColor(getResources().getColor(R.color.table_blackcolor));
		this.tv_choice.setTextColor(getResources().getColor(R.color.table_blackcolor));
		this.tv_publish.setTextColor(getResources().getColor(R.color.table_blackcolor));
		this.tv_video.setTextColor(getResources().getColor(R.color.table_blackcolor));
		this.tv_me.setTextColor(getResources().getColor(R.color.table_blackcolor));

	}

	@Override
	public void onDestroy()
	{
		JsModelSaveValue.saveValue("KactType", "", this);
		JsModelSaveValue.saveValue("KpostType", "", this);
		System.exit(0);
		super.onDestroy();

	}

	/**
	 * 设置精选拍圈显示
	 * 
	 * @param position
	 */
	public void setChoiceFragment(int position)
	{
		// When the pager exists, this switches the page and reloads the activity web view.
		// Otherwise the page is kept in choiceType for the new fragment to open on.
		if(this.choiceFragment.publishPager!=null){
			this.choiceFragment.publishPager.setCurrentItem(position);//设置精选拍圈显示
			this.choiceFragment.activityFragment.webView.reload();
		}else{
			choiceType = position;
		}
	}

	private long lastPressBackTime = 0;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press is passed on only within 3000 ms of the previous one. With presses at
            // 10000 and 12500 ms, dt is 2500, so the second press goes to super. The first press
            // ever gives a huge dt, because lastPressBackTime starts at 0, so it is consumed.
            long dt = System.currentTimeMillis() - lastPressBackTime;
            lastPressBackTime = System.currentTimeMillis();
            if (dt < 3000) { // 3 seconds
                result = super.onKeyDown(keyCode, event);
            } else {
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	@Override
    protected void onResume() {
        super.onResume();
		// Chat events are registered only when the user has data.
		if(MySelfInfo.getInstance().isbHasData()){
			EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
					EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
					EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck });
		}
    }
	

	/**
	 * 事件监听
	 * 
	 * see {@link EMNotifierEvent}
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: { // 普通消息
			Log.i("----msg-----", "1111");
			// onEvent may run off the main thread, and view changes must happen on the UI thread.
			MainTableActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					has_message.setVisibility(View.VISIBLE);
				}
			});
		}
			break;
		default:
			break;
		}
	}
	
}
