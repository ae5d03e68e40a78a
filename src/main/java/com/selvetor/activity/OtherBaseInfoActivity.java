/*
 * Shows another user's public profile for the "userId" intent extra and lets the viewer follow or
 * unfollow that user, chat, open the user's posts and activities, view the avatar full size and
 * play the user's videos. initView binds the views and click handlers, then initData sets the
 * follow icon from the cached follow list in MySelfInfo and calls getOtherBaseInfo. That request
 * fills the otherBaseInfo field and calls initUi. Click handlers read otherBaseInfo, which stays
 * null until the request succeeds. attentionUser writes the server's new follow list back into
 * MySelfInfo.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.InitTitle;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.OtherBaseInfo;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.utils.OptionsUtils;
import com.selvetor.utils.ScreenUtils;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.custonView.MyImageView;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherBaseInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private InitTitle initTitle;
	private String userId;
	private MyImageView iv_userheard;
	private TextView iv_nickName;
	private ImageView iv_authenticated;
	private ImageView iv_chat;
	private ImageView iv_attentionState;
	private TextView tv_personal;
	private TextView tv_noVideo;
	private LinearLayout liner_userVideo;
	private LinearLayout liner_herPost;
	private LinearLayout liner_herActivity;
	private LinearLayout liner_certification;
	private TextView tv_creditPoint;
	private TextView tv_userCertification;
	private TextView iv_age;
	private LinearLayout liner_peopleState;
	private ImageView iv_peopleState;
	private OtherBaseInfo otherBaseInfo;

	public OtherBaseInfoActivity() {
		super(R.layout.activity_otherbaseinfo);
	}

	@Override
	public void initView() {
		initTitle();
		userId = getIntent().getStringExtra("userId");
		iv_userheard = (MyImageView) findViewById(R.id.iv_userheard);
		iv_nickName = (TextView) findViewById(R.id.iv_nickName);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_attentionState = (ImageView) findViewById(R.id.iv_attentionState);
		tv_personal = (TextView) findViewById(R.id.tv_personal);
		tv_noVideo = (TextView) findViewById(R.id.tv_noVideo);
		liner_userVideo = (LinearLayout) findViewById(R.id.liner_userVideo);
		liner_herPost = (LinearLayout) findViewById(R.id.liner_herPost);
		liner_herActivity = (LinearLayout) findViewById(R.id.liner_herActivity);
		liner_certification = (LinearLayout) findViewById(R.id.liner_certification);
		tv_creditPoint = (TextView) findViewById(R.id.tv_creditPoint);
		tv_userCertification = (TextView) findViewById(R.id.tv_userCertification);
		iv_age = (TextView) findViewById(R.id.iv_age);
		iv_authenticated = (ImageView) findViewById(R.id.iv_authenticated);
		iv_peopleState = (ImageView) findViewById(R.id.iv_peopleState);
		liner_peopleState = (LinearLayout) findViewById(R.id.liner_peopleState);

		// The video strip is as wide as the screen and a third of it tall, so one row of the
		// square tiles built in initUi fits exactly.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ScreenUtils.getWidth(this), ScreenUtils.getWidth(this) / 3);
		liner_userVideo.setLayoutParams(params);

		iv_attentionState.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		liner_herPost.setOnClickListener(this);
		liner_herActivity.setOnClickListener(this);
		iv_userheard.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The icon comes from the locally cached follow list, so it is correct before any network
		// response arrives.
		if(MySelfInfo.getInstance().isAttentionId(userId, MySelfInfo.getInstance().focusUserIdArr)){
			iv_attentionState.setImageResource(R.drawable.icon_has_attention_user);
		}else{
			iv_attentionState.setImageResource(R.drawable.icon_attention_user);
		}
		getOtherBaseInfo();
	}

	public void initTitle() {
		// "userName" is only a placeholder title; initUi replaces it with the nickname once the
		// profile loads.
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "userName");
		initTitle.iv_leftBack.setOnClickListener(this);
		initTitle.tv_right.setOnClickListener(this);
	}

	/**
	 * Sends the single user id as a one-element JSON array string under "userIds". A success
	 * response is read as an object "clientArr" keyed by user id. A JSONException only prints a
	 * stack trace, so initUi never runs and otherBaseInfo keeps its value. A failure is ignored.
	 */
	public void getOtherBaseInfo() {
		JSONArray arrayUserId = new JSONArray();
		arrayUserId.put(userId);
		ApiNewPostService apiNewPostService = new ApiNewPostService(
				new String[] { "userIds" },
				new String[] { arrayUserId.toString() },
				new ApiNewPostService.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							JSONObject userObj = jsonObj
									.getJSONObject("clientArr");
							otherBaseInfo = new OtherBaseInfo();
							otherBaseInfo.initData(userObj
									.getJSONObject(userId));
							initUi();

						} catch (JSONException e) {
							e.printStackTrace();

						}

					}

					@Override
					public void onFail(int errCode) {
					}
				});
		// The dialog is shown on this activity before execute is called, so the dialog covers the
		// request from its start.
		apiNewPostService.showDialog(this);
		apiNewPostService.execute(new String[] { ServerApiConfig.GETUSERBASEINFO });
	}

	public void initUi() {
		initTitle.tv_Title.setText(otherBaseInfo.getNickName());
		tv_personal.setText(otherBaseInfo.getSign());

		ImageLoader.getInstance().displayImage(otherBaseInfo.getIcon(),iv_userheard, OptionsUtils.getOptions(R.drawable.icon_user_icon));
		iv_nickName.setText(otherBaseInfo.getNickName());
		tv_creditPoint.setText("信用度" + otherBaseInfo.getCreditPoint());
		if ("".equals(otherBaseInfo.getBirthDay())
				|| "null".equals(otherBaseInfo.getBirthDay())) {
			iv_age.setVisibility(View.GONE);
		} else {
			// Only the first four characters are parsed as a year. Age is the current year minus
			// that year, or "0" when the birth year is the current year or later. A non-numeric
			// prefix would throw NumberFormatException.
			String birthDay = otherBaseInfo.getBirthDay().substring(0, 4);
			int nowYear = Calendar.getInstance().get(Calendar.YEAR);
			if (Integer.valueOf(birthDay) < nowYear) {
				iv_age.setText(nowYear - Integer.valueOf(birthDay) + "");// 计算年龄
			} else {
				iv_age.setText("0");// 计算年龄
			}
		}
		// Gender "1" and "2" select the male and female styles. Any other value leaves the
		// layout's default background and icon.
		if ("1".equals(otherBaseInfo.getGender())) {
			liner_peopleState
					.setBackgroundResource(R.drawable.people_state_male);
			iv_peopleState.setImageResource(R.drawable.icon_male);
		} else if ("2".equals(otherBaseInfo.getGender())) {
			liner_peopleState
					.setBackgroundResource(R.drawable.people_state_female);
			iv_peopleState.setImageResource(R.drawable.icon_female);
		}

		// An empty role name hides both certification views with INVISIBLE, which keeps their
		// space in the layout.
		if (!"".equals(otherBaseInfo.getRoleName())) {
			tv_userCertification.setText(otherBaseInfo.getRoleName());
		} else {
			liner_certification.setVisibility(View.INVISIBLE);
			iv_authenticated.setVisibility(View.INVISIBLE);
		}

		if (otherBaseInfo.getVideoList().size() == 0) {
			tv_noVideo.setVisibility(View.VISIBLE);
		} else {

			// Each video gets a square tile a third of the screen wide with a 10 px left margin.
			// currI is copied into a final local so that each click listener opens its own video's
			// URL in PlayVideoActivity.
			for (int i = 0; i < otherBaseInfo.getVideoList().size(); i++) {
				final int currI = i;
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_imageview, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.image_videoView);// videoIcon
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ScreenUtils.getWidth(this) / 3,
						ScreenUtils.getWidth(this) / 3);
				params.setMargins(10, 0, 0, 0);
				view.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(
						otherBaseInfo.getVideoList().get(i).getVideoIcon(),
						imageView, OptionsUtils.getOptions(R.drawable.icon_video_default));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 Intent intent = new
						 Intent(OtherBaseInfoActivity.this,
						 PlayVideoActivity.class);
						 intent.putExtra("videoUrl",
						 otherBaseInfo.getVideoList().get(currI).getVideoUrl());
						 startActivity(intent);
					}
				});
				liner_userVideo.addView(view);
			}
		}
	}

	/**
	 * OPType "1" follows and any other value (the caller uses "2") unfollows. The icon and toast
	 * are chosen from OPType alone. The server's "nowFocus" array then replaces the cached follow
	 * list, so later isAttentionId checks in initData and onClick reflect the change.
	 */
	public void attentionUser(String userId, final String OPType) {
		ApiNewPostService apiNewPostService = new ApiNewPostService(
				new String[] { "userId", "OPType" }, new String[] { userId,OPType },
				new ApiNewPostService.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						if ("1".equals(OPType)) {
							iv_attentionState.setImageResource(R.drawable.icon_has_attention_user);
							showToast("关注成功");
						}else{
							iv_attentionState.setImageResource(R.drawable.icon_attention_user);
							showToast("已取消关注");
						}
						try {
							MySelfInfo.getInstance().focusUserIdArr=jsonObj.getJSONArray("nowFocus");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[] { ServerApiConfig.ATTENTION_USER });
	}

	@Override
	public void onClick(View v) {
		// The web-view intent is built for every click but only used by the posts and activities
		// cases.
		final Intent intent = new Intent(this, MNWebViewActivity.class);
		switch (v.getId()) {

		case R.id.iv_leftBack:
			finish();
			break;
		case R.id.iv_attentionState:
			// The self-check and the isAttendtion check need the loaded profile. Before it loads
			// they are skipped, and the follow toggle still goes through the cached list.
			// isAttendtion must be "0" for following to be allowed.
			if (otherBaseInfo != null) {
				if (otherBaseInfo.getUserId().equals(
						MySelfInfo.getInstance().getUserId())) {
					showToast("不能关注自己");
					return;
				}
				if (!otherBaseInfo.getIsAttendtion().equals("0")) {
					showToast("该用户不能被关注");
					return ;
				}
			}
			// Already following sends "2" (unfollow); otherwise "1" (follow).
			if (MySelfInfo.getInstance().isAttentionId(userId, MySelfInfo.getInstance().focusUserIdArr)) {
				attentionUser(userId, "2");
			} else {
				attentionUser(userId, "1");
			}
			
			break;
		case R.id.iv_chat:
			// Chat opens only after the profile has loaded, when the user is not the viewer, and
			// when isTalk is "0".
			if (otherBaseInfo != null) {
				if (otherBaseInfo.getUserId().equals(MySelfInfo.getInstance().getUserId())) {
					showToast("不能和自己聊天");
					return ;
				}
				if (!otherBaseInfo.getIsTalk().equals("0")) {
					showToast("该用户不能被聊天");
					return ;
				}
				ChatActivity.jumpToChatActivity(OtherBaseInfoActivity.this, 1,
						otherBaseInfo.getUserId(), otherBaseInfo.getNickName(),otherBaseInfo.getIcon());
			}
			break;
		case R.id.liner_herActivity:
			// The viewed user's id is saved under "KuserId" before the bundled HTML page is
			// started, so it is stored before that page loads.
			JsModelSaveValue.saveValue("KuserId", userId, this);
			intent.putExtra("title", "TA的活动");
			intent.putExtra("url", "file:///android_asset/LequCircles/herinterest.html");
			intent.putExtra("titleType", 1);
			startActivity(intent);
			break;
		case R.id.liner_herPost:
			JsModelSaveValue.saveValue("KuserId", userId, this);
			intent.putExtra("title", "TA的帖子");
			intent.putExtra("url", "file:///android_asset/LequCircles/herpost.html");
			intent.putExtra("titleType", 1);
			startActivity(intent);
			break;
		case R.id.iv_userheard:
			// Before the profile has loaded, or with a null or empty icon, this does nothing.
			// Otherwise the pager opens with this single image at index 0.
			if (otherBaseInfo == null || otherBaseInfo.getIcon()==null||"".equals(otherBaseInfo.getIcon())) {
			}else {
				Intent intentBigPic = new Intent();
				String[] image_urls = new String[]{otherBaseInfo.getIcon()};
				intentBigPic.setClass(this, ImagePagerActivity.class);
				intentBigPic.putExtra("image_index", 0);
				intentBigPic.putExtra("image_urls",  image_urls);
				startActivity(intentBigPic);
			}
			break;
		default:
			break;
		}

	}


}
