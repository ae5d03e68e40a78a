/*
 * Shows one video's details: the video id comes from the launching intent, the video's info is
 * fetched from the server, and only when that response arrives does the activity build the list
 * header, attach the comment adapter, start playback and request the first comment page. Comments
 * are paged by page number times page size; pull-to-refresh goes back to page zero and load-more
 * moves forward, and page zero clears the shared commentList while later pages append to it.
 * Liking, collecting, opening profiles, reporting and posting comments each check MySelfInfo for a
 * logged-in user and send the user to LoginActivity otherwise. Rotation switches between a
 * full-screen landscape layout and a 16:9 portrait layout, and pause/resume save and restore the
 * playback position.
 */
package com.selvetor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.adapter.VideoCommentAdapter;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.db.DBHelperManger;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.InitTitle;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.UserIdAndIcon;
import com.selvetor.model.VideoCommentInfo;
import com.selvetor.model.VideoInfo;
import com.selvetor.myinterface.WebViewLoadEndListener;
import com.selvetor.thirdlogin.BaseSDKProxy;
import com.selvetor.utils.OptionsUtils;
import com.selvetor.utils.ScreenUtils;
import com.selvetor.widgets.CustomMediaController;
import com.selvetor.widgets.GarrivoVideoView;
import com.selvetor.widgets.MyPopuWindow;
import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout;
import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.custonView.MyImageView;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.ApiNewPostService.OnCallBackForResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles the clicks on the title bar, the play button and the send button. Its fields are
 * shared between the network callbacks and the UI listeners below.
 */
public class VideoDetailActivity extends BaseActivity implements OnClickListener {
	private GarrivoVideoView myvideo;
	private String videoId;
	private PullToRefreshLayout refresh_view;
	private ListView list_videoComment;
	private InitTitle initTitle;
	private VideoInfo videoInfo;
	private List<VideoCommentInfo> commentList;
	private RotateAnimation refreshingAnimation;
	private ImageView iv_play;
	private VideoCommentAdapter adapter;
	private LinearLayout liner_title,liner_writeComment;
	private EditText edit_commentVideo;
	private TextView tv_sendComment;
	private RelativeLayout rel_video;
	// 自定义视频播放的controller
	private CustomMediaController controller;
	/**
	 * startIndex is a page number, not an offset. The offset sent is startIndex * num, so page 2
	 * with num 20 asks for comments starting at 40.
	 */
	private int startIndex = 0, num = 20;
	/**
	 * Stays false until the first comment response arrives, so the initial load, which no pull
	 * gesture started, never calls refreshFinish or loadmoreFinish. sendVideoComment sets it back
	 * to false for the same reason.
	 */
	private boolean canRefresh = false;
	private ProgressBar my_ProgressBar;
	/**
	 * -1 means no saved position; onResume only seeks when the value is above zero.
	 */
	private	int mPositionWhenPaused = -1;
	public VideoDetailActivity() {
		super(R.layout.activity_video_detail);
	}

	@Override
	public void initView() {
		initTitle();
		myvideo = (GarrivoVideoView) findViewById(R.id.myvideo);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		list_videoComment = (ListView) findViewById(R.id.list_videoComment);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		liner_title = (LinearLayout) findViewById(R.id.liner_title);
		liner_writeComment = (LinearLayout) findViewById(R.id.liner_writeComment);
		rel_video = (RelativeLayout) findViewById(R.id.rel_video);
		edit_commentVideo = (EditText) findViewById(R.id.edit_commentVideo);
		tv_sendComment = (TextView) findViewById(R.id.tv_sendComment);
		my_ProgressBar = (ProgressBar) findViewById(R.id.my_ProgressBar);
		tv_sendComment.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		// Refresh reloads page zero, and load-more asks for the next page. getVideoComment steps
		// the page back if a load-more request fails.
		refresh_view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				startIndex = 0;
				getVideoComment();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				startIndex = ++startIndex;
				getVideoComment();
			}

		});
		// Sizes the player to 16:9 of the screen width, so a 1080px-wide screen gives 1080 * 9 /
		// 16 = 607 px of height after integer division.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ScreenUtils.getWidth(this), ScreenUtils.getWidth(this)*9/16);
		myvideo.setLayoutParams(params);
	}

	@Override
	public void initData() {
		// videoInfo starts empty and is only filled by the getVideoInfo response, so nothing may
		// read its fields before that callback.
		videoId = getIntent().getStringExtra("videoId");
		videoInfo = new VideoInfo();
		commentList = new ArrayList<VideoCommentInfo>();
		getVideoInfo();
	}

	/**
	 * Must run after videoInfo is filled because the header reads it. The header is added before
	 * setAdapter, which older ListView versions require.
	 */
	public void setVideoData() {
		initListViewHead();
		adapter = new VideoCommentAdapter(this, commentList);
		list_videoComment.setAdapter(adapter);
		playVideo();
	}

	/**
	 * Binds the shared title bar. The back and share icons are routed to this activity's onClick.
	 */
	public void initTitle() {
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "视频详情");
		initTitle.iv_leftBack.setOnClickListener(this);
		initTitle.iv_rightMenu.setImageResource(R.drawable.icon_right_menu_share);
		initTitle.iv_rightMenu.setOnClickListener(this);
	}

	/**
	 * Inflated with no parent and added as the ListView's first row. Views are declared final
	 * because the click listeners below capture them.
	 */
	public void initListViewHead() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_videoinfo_head, null);
		final LinearLayout liner_lovers = (LinearLayout) view.findViewById(R.id.liner_lovers);
		final TextView tv_videoTitle = (TextView) view.findViewById(R.id.tv_videoTitle);
		TextView tv_videoOwnerName = (TextView) view.findViewById(R.id.tv_videoOwnerName);
		final TextView tv_videoTime = (TextView) view.findViewById(R.id.tv_videoTime);
		final TextView tv_likeNum = (TextView) view.findViewById(R.id.tv_likeNum);
		final TextView tv_videoComment = (TextView) view.findViewById(R.id.tv_videoComment);
		final TextView tv_haveNoLove = (TextView) view.findViewById(R.id.tv_haveNoLove);
		MyImageView iv_userheard = (MyImageView) view.findViewById(R.id.iv_userheard);
		final ImageView iv_iconLove = (ImageView) view.findViewById(R.id.iv_iconLove);
		final LinearLayout liner_zan = (LinearLayout) view.findViewById(R.id.liner_zan);
		final ImageView iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
		final TextView tv_collect =  (TextView) view.findViewById(R.id.tv_collect);
		LinearLayout liner_attention = (LinearLayout) view.findViewById(R.id.liner_attention);
		tv_videoTitle.setText(videoInfo.getVideoInfo());
		tv_videoTime.setText(videoInfo.getReleaseTime());
		tv_likeNum.setText(videoInfo.getLikeNum());
		tv_videoComment.setText("评论（" + videoInfo.getCommentNum() + "）");
		// Liked state is read from the local database of liked video ids, not from the server.
		if (DBHelperManger.isContain(videoInfo.getVideoId(), this)) {
			iv_iconLove.setImageResource(R.drawable.icon_collection);
		} else {
			iv_iconLove.setImageResource(R.drawable.icon_uncollection);
		}
		// Collected state is checked against MySelfInfo.focusVideoArr. attentionVideo replaces
		// that array with the server's reply, so later clicks see the new state.
		if(MySelfInfo.getInstance().isAttentionId(videoId, MySelfInfo.getInstance().focusVideoArr)){
			iv_attention.setImageResource(R.drawable.icon_has_attention);
			tv_collect.setText("已收藏");
		}else{
			tv_collect.setText("收藏");
			iv_attention.setImageResource(R.drawable.icon_add_attention);
		}
		ImageLoader.getInstance().displayImage(videoInfo.getIcon(), iv_userheard, OptionsUtils.getOptions(R.drawable.icon_user_icon));
		tv_videoOwnerName.setText(videoInfo.getNickName());
		setFans(tv_haveNoLove, liner_lovers);
		liner_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MySelfInfo.getInstance().isbHasData()){
					LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
				}else{
					// Sends OPType "2" when the video is already collected and "1" when it is not.
					if(MySelfInfo.getInstance().isAttentionId(videoId, MySelfInfo.getInstance().focusVideoArr)){
						attentionVideo(videoId, "2",  iv_attention,tv_collect);
					}else{
						attentionVideo(videoId, "1",  iv_attention,tv_collect);
					}
				}
			}
		});
		iv_userheard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MySelfInfo.getInstance().isbHasData()){
					// The owner's profile opens only when the owner id is not "1"; logged-out
					// users go to login instead.
					if(!"1".equals(videoInfo.getVideoOwner())){
						Intent intent=new Intent(VideoDetailActivity.this,OtherBaseInfoActivity.class);
						intent.putExtra("userId",videoInfo.getVideoOwner());
						startActivity(intent);
					}
				}else{
					LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
				}
			}
		});
		liner_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MySelfInfo.getInstance().isbHasData()){
					LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
				}else{
					// A like is sent only when the id is not yet in the local database. The button
					// is made unclickable during the request to block double submission and made
					// clickable again on both success and failure.
					if(!DBHelperManger.isContain(videoInfo.getVideoId(), VideoDetailActivity.this)){
						liner_zan.setClickable(false);
						ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"videoId"}, new String[]{videoInfo.getVideoId()}, new OnCallBackForResponse() {
							@Override
							public void onSuccess(JSONObject jsonObj) {
								UserIdAndIcon idAndIcon=new UserIdAndIcon();
								idAndIcon.setUserId(MySelfInfo.getInstance().getUserId());
								idAndIcon.setUserIcon(MySelfInfo.getInstance().getIcon());
								// On success the current user is added to the fans list and the
								// avatar row is redrawn. The count shown is the server count plus
								// one, so "12" becomes 13, while videoInfo's own count is not
								// changed.
								videoInfo.getIdAndIconsList().add(idAndIcon);
								setFans(tv_haveNoLove, liner_lovers);
								iv_iconLove.setImageResource(R.drawable.icon_collection);
								tv_likeNum.setText(Integer.valueOf(videoInfo.getLikeNum())+1+"");
								// Saving the id makes later taps take the "already liked" branch.
								DBHelperManger.saveVideoId(videoInfo.getVideoId(),VideoDetailActivity.this);
								showToast("点赞成功");
								liner_zan.setClickable(true);
							}

							@Override
							public void onFail(int errCode) {
								liner_zan.setClickable(true);
							}
						});
						apiNewPostService.execute(new String[]{ServerApiConfig.VIDEO_CLICKLOVE});	
					}else{
						showToast("您已经点过赞了");
					}
				}
			}
		});
		list_videoComment.addHeaderView(view);
	}

	
	/**
	 * Rebuilds the avatar row from scratch each time, so calling it again after a like does not
	 * duplicate icons. The placeholder text shows only when the list is empty. Each icon is 48dp
	 * square with pixel margins.
	 */
	public void setFans(TextView tv_haveNoLove,LinearLayout liner_lovers) {
		if (videoInfo.getIdAndIconsList().size() == 0) {
			tv_haveNoLove.setVisibility(View.VISIBLE);
		} else {
			tv_haveNoLove.setVisibility(View.GONE);
		}
		liner_lovers.removeAllViews();
		for (int i =0; i < videoInfo.getIdAndIconsList().size(); i++) {
			// A final copy of the index is needed so the anonymous listener can capture it.
			final int currentI=i;
			MyImageView imageView = new MyImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this, 48), ScreenUtils.dipToPx(this, 48));
			params.setMargins(10, 0, 5, 0);
			imageView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(videoInfo.getIdAndIconsList().get(i).getUserIcon(), imageView, OptionsUtils.getOptions(R.drawable.icon_user_icon));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(MySelfInfo.getInstance().isbHasData()){
						Intent intent=new Intent(VideoDetailActivity.this,OtherBaseInfoActivity.class);
						intent.putExtra("userId", videoInfo.getIdAndIconsList().get(currentI).getUserId());
						startActivity(intent);
					}else{
						LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
					}					
				}
			});
			liner_lovers.addView(imageView);
		}
	}

	/**
	 * A new controller is attached on each call and playback starts at once. loadEnd hides both
	 * the play button and the progress bar, while playEnd hides only the play button.
	 */
	public void playVideo() {
		controller=new CustomMediaController(this);
		myvideo.setMediaController(controller);
		Log.i("videoUrl", videoInfo.getVideoUrl());
		myvideo.setVideoPath(videoInfo.getVideoUrl());
		myvideo.requestFocus();
		myvideo.start();
		myvideo.setVideoStart(new WebViewLoadEndListener() {
			@Override
			public void loadEnd() {
				iv_play.setVisibility(View.GONE);
				my_ProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void playEnd() {
				iv_play.setVisibility(View.GONE);
				
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title, the comment list and the comment bar, then sizes the player
		// to full screen height at the video's aspect ratio. For example, a height of 1080 with a
		// 1280x720 video gives a width of 1080 * 1280 / 720 = 1920.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			myvideo.landspaceVideo(rel_video);
			liner_title.setVisibility(View.GONE);
			refresh_view.setVisibility(View.GONE);
			liner_writeComment.setVisibility(View.GONE);
			int videoHeight=myvideo.getVideoHeight();
			int videoWidth=myvideo.getVideoWidth();
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ScreenUtils.getHeight(this) *videoWidth/ videoHeight,ScreenUtils.getHeight(this));
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			myvideo.setLayoutParams(params);
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			myvideo.protraitVideo(rel_video);
			liner_title.setVisibility(View.VISIBLE);
			refresh_view.setVisibility(View.VISIBLE);
			liner_writeComment.setVisibility(View.VISIBLE);
			int videoHeight=myvideo.getVideoHeight();
			int videoWidth=myvideo.getVideoWidth();
			// Portrait restores those views and uses 16:9 of the screen width as the height, with
			// the width scaled by the video's aspect ratio. This is evaluated left to right: 1080
			// * 9 / 16 = 607, then 607 * 1280 / 720 = 1079.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ScreenUtils.getWidth(this) *9/16* videoWidth / videoHeight,ScreenUtils.getWidth(this)*9/16);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			myvideo.setLayoutParams(params);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
			iv_play.setVisibility(View.GONE);
			myvideo.start();
			break;
		case R.id.iv_leftBack:
			this.finish();
			break;
		case R.id.iv_rightMenu:
			// The share icon toggles the popup: a second tap closes it.
			if(MyPopuWindow.isShowing()){
				MyPopuWindow.dismiss();
			}else{
				MyPopuWindow.shareMenu(this, R.id.iv_rightMenu, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.liner_share:
							Log.i("---DDD-->", "111111111111");
							String imagPath=videoInfo.getVideoPhoto();
							// If the video has no photo, either an empty string or the literal
							// "null", a fixed local image path is used instead.
							if(imagPath.equals("")||imagPath.equals("null")){
								imagPath="/sdcard/乐趣圈/me/defalut.png";
							}
							// The share link carries videoId. The description comes from
							// getVideoInfo and the title from getVideoTitle.
							BaseSDKProxy.startShare(VideoDetailActivity.this, "http://www.share-host.example/WebShare/videoShare.html?videoId="+videoId,videoInfo.getVideoInfo() , "", imagPath,videoInfo.getVideoTitle());
							break;
						case R. id.liner_report:
							// The popup is closed before any login check or navigation.
							MyPopuWindow.dismiss();
							if (!MySelfInfo.getInstance().isbHasData()) {
								LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
							} else {
								// Opens the bundled report page in the in-app web view.
								Intent intent = new Intent(VideoDetailActivity.this, MNWebViewActivity.class);
								intent.putExtra("title", "举报");
								intent.putExtra("url", "file:///android_asset/LequCircles/report.html");
								intent.putExtra("titleType", 1);
								startActivity(intent);
							}
							break;
						default:
							break;
						}		
					}
				});	
			}
			break;
		case R.id.tv_sendComment:
			if(MySelfInfo.getInstance().isbHasData()){
				String videoComment=edit_commentVideo.getText().toString();
				// The text is checked after trimming, but the untrimmed text is sent, with comment
				// type "2".
				if(!"".equals(videoComment.trim())){
					sendVideoComment("2",videoComment);
				}else{
					showToast("您输入的内容不能为空");
				}
			}else{
				LoginActivity.jumpLoginActivity(VideoDetailActivity.this);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The send button stays unclickable until getVideoComment runs after a success, or until
	 * onFail. On success the list is reloaded from page zero with canRefresh false, so no pull
	 * gesture gets finished.
	 */
	public void sendVideoComment(String type,String videoCommtent){
		tv_sendComment.setClickable(false);
		ApiNewPostService postService=new ApiNewPostService(new String[]{"commentType","videoId","content"}, new String[]{type,videoId,videoCommtent}, new OnCallBackForResponse() {	
			@Override
			public void onSuccess(JSONObject jsonObj) {
				canRefresh=false;
				startIndex=0;
				edit_commentVideo.setText("");
				getVideoComment();
				showToast("评论成功");
			}
			
			@Override
			public void onFail(int errCode) {
				tv_sendComment.setClickable(true);
			}
		});
		postService.isShowToast();
		postService.execute(new String[]{ServerApiConfig.COMMENT_POST});
	}
	/**
	 * The single id is sent as a JSON array string under "videoIds", and only the first element of
	 * the "videoInfo" array is used.
	 */
	public void getVideoInfo() {
		JSONArray array=new JSONArray();
		array.put(videoId);
		ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "videoIds" }, new String[] { array.toString() }, new OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					JSONArray videoArr = jsonObj.getJSONArray("videoInfo");
					videoInfo.initData(videoArr.getJSONObject(0));
				} catch (JSONException e) {
					// On a JSON error the stack trace is printed and setVideoData still runs with
					// whatever fields were set. On a failed request nothing is built at all.
					e.printStackTrace();
				}
				setVideoData();
				getVideoComment();
			}

			@Override
			public void onFail(int errCode) {
				return;
			}
		});
		apiNewPostService.isShowToast();
		// Only this initial request shows a dialog while loading.
		apiNewPostService.showDialog(this);
		apiNewPostService.execute(new String[] { ServerApiConfig.GET_VIDEOBASEINFO });
	}

	/**
	 * Also makes the send button clickable again and hides the soft keyboard, because it runs
	 * after each posted comment.
	 */
	public void getVideoComment() {
		tv_sendComment.setClickable(true);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_commentVideo.getWindowToken(), 0);
		ApiNewPostService apiNewPostService = new ApiNewPostService(new String[] { "startIndex", "num", "commentType", "commentId" }, new String[] { startIndex * num + "", num + "", "2", videoInfo.getVideoId() }, new OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				// Page zero replaces the list; later pages append. The pull layout is told the
				// gesture finished only when canRefresh shows a gesture started this load.
				if (startIndex == 0) {
					commentList.clear();
					if (canRefresh) {
						refresh_view.refreshFinish(0);
					}
				} else {
					if (canRefresh) {
						refresh_view.loadmoreFinish(0);
					}
				}
				canRefresh = true;
				try {
					JSONArray commentArr = jsonObj.getJSONArray("commentList");
					for (int i = 0; i < commentArr.length(); i++) {
						VideoCommentInfo info = new VideoCommentInfo();
						info.initData(commentArr.getJSONObject(i));
						commentList.add(info);
					}
					// The adapter holds commentList itself, so a notify call is enough to redraw.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {
				// A failed load-more steps the page back, so the next pull asks for the same page
				// again.
				if (startIndex == 0) {
					refresh_view.refreshFinish(1);
				} else {
					startIndex--;
					refresh_view.loadmoreFinish(1);
				}
			}
		});
		apiNewPostService.execute(new String[] { ServerApiConfig.GET_VIDEOCOMMENT });
	}
	
	
	/**
	 * OPType "1" shows the collected state; any other value shows the uncollected state. Either
	 * way focusVideoArr is replaced with the server's "nowFocus" array.
	 */
	public void attentionVideo(String videoId,final String OPType,final ImageView imageView,final TextView textView){
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"videoId","OPType"}, new String[]{videoId,OPType}, new OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				if("1".equals(OPType)){
					imageView.setImageResource(R.drawable.icon_has_attention);
					textView.setText("已收藏");
					showToast("收藏成功");
				}else{
					imageView.setImageResource(R.drawable.icon_add_attention);
					textView.setText("收藏");
					showToast("已取消收藏");
				}
				try {
					MySelfInfo.getInstance().focusVideoArr=jsonObj.getJSONArray("nowFocus");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {
				return;
			}
		});
		apiNewPostService.execute(new String[]{ServerApiConfig.ATTENTION_VIDEO});
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (myvideo.isPlaying()) {
			if (MyPopuWindow.isShowing()) {
				MyPopuWindow.dismiss();
			}
			mPositionWhenPaused =myvideo.getCurrentPosition();
			myvideo.stopPlayback();
			Log.i("--DDD->", myvideo.getCurrentPosition()+"");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("--DDD->", "onResume");
		if (mPositionWhenPaused >0) {
			myvideo.seekTo(mPositionWhenPaused);
			myvideo.start();
			mPositionWhenPaused=-1;
		}
		
	}
	
}
