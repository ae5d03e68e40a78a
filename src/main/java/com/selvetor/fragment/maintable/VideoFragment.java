/*
 * Video tab: a category menu linked to a ViewPager of VideoListFragment pages. Each page is built
 * from a sort value and a category id fetched from the server. The three sort buttons restyle
 * themselves and rebuild every page with sort "1", "2" or "3", and sort "2" asks for a login
 * first. The camera button, also behind login, lets the user record or pick a video.
 * onActivityResult then saves a thumbnail, and upLoad sends the thumbnail and then the video
 * before opening UpLoadVideoActivity with both URLs. videoTypeList is static, so it is shared by
 * every instance and replaced on each initData.
 */
package com.selvetor.fragment.maintable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.SearchVideoActivity;
import com.selvetor.activity.UpLoadVideoActivity;
import com.selvetor.activity.VideoRecordActivity;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.UpLoadQiNiuManger;
import com.selvetor.model.VideoTypeInfo;
import com.selvetor.myinterface.GetStringListener;
import com.selvetor.utils.ImageThumbnail;
import com.selvetor.widgets.MenuScrollView;
import com.selvetor.widgets.MyPopuWindow;
import com.garrivo.objectutils.baseUtils.BaseFragment;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.ApiNewPostService.OnCallBackForResponse;
import com.garrivo.objectutils.other.SDkSavaHelper;
import com.garrivo.objectutils.other.UriUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 视频fragment
 */
public class VideoFragment extends BaseFragment implements OnClickListener {
	private MenuScrollView videolist_menu;
	private ViewPager video_viewpager;
	public static List<VideoTypeInfo> videoTypeList;
	private List<Fragment> listFragments;
	private TextView tv_newest;
	private TextView tv_attention;
	private TextView tv_choiceness;
	private ImageView iv_camera;
	private ImageView iv_search;
	/**
	 * Read only by setUi() when the pages are first built. The sort buttons pass their own value
	 * to setVideoResoure instead.
	 */
	private String videoSortType = "1";// 1为最新，2为关注，3为精华

	/**
	 * The two request codes tell onActivityResult whether the video was picked from storage or
	 * recorded.
	 */
	private final int VIDEO_REQUESTCODE = 2;
	private final int VIDEO_RECORD = 3;
	/**
	 * Set by the thumbnail upload callback and checked before the video result opens the upload
	 * screen.
	 */
	private String videoIconUrl = "";
	private String videoUrl = "";

	public VideoFragment() {
		super(R.layout.fragment_video);
	}

	/**
	 * Index of the selected category, written by both listeners and restored by setVideoResoure.
	 */
	private int positionFlag = 0;

	@Override
	public void initView(View view) {
		videolist_menu = (MenuScrollView) view.findViewById(R.id.videolist_menu);
		video_viewpager = (ViewPager) view.findViewById(R.id.video_viewpager);
		tv_newest = (TextView) view.findViewById(R.id.tv_newest);
		tv_attention = (TextView) view.findViewById(R.id.tv_attention);
		tv_choiceness = (TextView) view.findViewById(R.id.tv_choiceness);
		iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		tv_newest.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		tv_choiceness.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	public void initData(View view) {
		videoTypeList = new ArrayList<VideoTypeInfo>();
		listFragments = new ArrayList<Fragment>();
		getVideoTypeList();
		// These two listeners mirror each other: a menu tap moves the pager without animation, and
		// a swipe highlights the matching menu item.
		videolist_menu.setOnItemChangeListener(new MenuScrollView.ItemChangeListener() {
			@Override
			public void onItemChangeListener(int position) {
				positionFlag = position;
				video_viewpager.setCurrentItem(position, false);
			}
		});
		video_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				positionFlag = arg0;
				videolist_menu.setItemSelected(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 获取视频分类数据
	public void getVideoTypeList() {
		ApiNewPostService apiNewPostService = new ApiNewPostService(new OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					JSONArray videoTypeArr = jsonObj.getJSONArray("videoTypeList");
					for (int i = 0; i < videoTypeArr.length(); i++) {
						VideoTypeInfo typeInfo = new VideoTypeInfo();
						typeInfo.initData(videoTypeArr.getJSONObject(i));
						// Entries are appended. On a parse error setUi is never called, so no
						// pages appear.
						videoTypeList.add(typeInfo);
					}
					setUi();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {

			}
		});
		apiNewPostService.execute(new String[] { ServerApiConfig.GET_VIDEOTYPE });

	}

	/**
	 * First build: appends one page per category using videoSortType, then selects index 0 in both
	 * the menu and the pager.
	 */
	public void setUi() {
		videolist_menu.setContent(videoTypeList);
		videolist_menu.setItemSelected(0);
		for (int i = 0; i < videoTypeList.size(); i++) {
			VideoListFragment fragment = new VideoListFragment(videoSortType, videoTypeList.get(i).id);
			listFragments.add(fragment);
		}
		video_viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		video_viewpager.setCurrentItem(0);
	}

	/**
	 * Rebuilds every page with the given sort, keeping the current category. For example, tapping
	 * the third button while on category index 2 makes new pages with sort "3" and returns to
	 * index 2.
	 */
	public void setVideoResoure(String videoSort) {
		listFragments.clear();
		for (int i = 0; i < videoTypeList.size(); i++) {
			VideoListFragment fragment = new VideoListFragment(videoSort, videoTypeList.get(i).id);
			listFragments.add(fragment);
		}
		video_viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		video_viewpager.setCurrentItem(positionFlag);
		videolist_menu.setItemSelected(positionFlag);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_search:
				Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_newest:// 最新
				// Restyles the buttons before rebuilding the pages. When the user has no data, the
				// attention button only opens the login screen and changes neither.
				setUi(1);
				setVideoResoure("1");
				break;
			case R.id.tv_attention:// 我的关注
				if (MySelfInfo.getInstance().isbHasData()) {
					setUi(2);
					setVideoResoure("2");
				} else {
					LoginActivity.jumpLoginActivity(getActivity());
				}
				break;
			case R.id.tv_choiceness:// 精选
				setUi(3);
				setVideoResoure("3");
				break;
			case R.id.iv_camera:// 拍视频
				if (MySelfInfo.getInstance().isbHasData()) {
					// Opens a popup with two choices. Each choice starts its activity for a result
					// and then closes the popup.
					MyPopuWindow.chooseVideo(getActivity(), R.id.iv_camera, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							switch (v.getId()) {
								case R.id.tv_takeVideo:// 拍照录视频
									intent.setClass(getActivity(), VideoRecordActivity.class);
									startActivityForResult(intent, VIDEO_RECORD);
									MyPopuWindow.dismiss();
									break;
								case R.id.tv_localVideo:// 从本地视频库选择
									// Asks the system document picker for any video type, wrapped
									// in a chooser with no title.
									Intent innerIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
									String VIDEO_UNSPECIFIED = "video/*";
									innerIntent.setType(VIDEO_UNSPECIFIED); // 查看类型
									Intent wrapperIntent = Intent.createChooser(innerIntent, null);
									startActivityForResult(wrapperIntent, VIDEO_REQUESTCODE);
									MyPopuWindow.dismiss();
									break;

								default:
									break;
							}
						}
					});
				} else {
					LoginActivity.jumpLoginActivity(getActivity());
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Fills the chosen button with white text and a blue background, and gives the other two blue
	 * text with an outline or no background. Values other than 1 to 3 change nothing.
	 */
	public void setUi(int position) {
		switch (position) {
			case 1:
				tv_newest.setBackground(getResources().getDrawable(R.drawable.blue_leftround));
				tv_attention.setBackground(null);
				tv_choiceness.setBackground(getResources().getDrawable(R.drawable.rightround_shape_stroke));
				tv_newest.setTextColor(getResources().getColor(R.color.white));
				tv_attention.setTextColor(getResources().getColor(R.color.table_bluecolor));
				tv_choiceness.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case 2:
				tv_newest.setBackground(getResources().getDrawable(R.drawable.leftround_shape_stroke));
				tv_attention.setBackgroundColor(getResources().getColor(R.color.table_bluecolor));
				tv_choiceness.setBackground(getResources().getDrawable(R.drawable.rightround_shape_stroke));
				tv_newest.setTextColor(getResources().getColor(R.color.table_bluecolor));
				tv_attention.setTextColor(getResources().getColor(R.color.white));
				tv_choiceness.setTextColor(getResources().getColor(R.color.table_bluecolor));
				break;
			case 3:
				tv_newest.setBackground(getResources().getDrawable(R.drawable.leftround_shape_stroke));
				tv_attention.setBackground(null);
				tv_choiceness.setBackground(getResources().getDrawable(R.drawable.blue_rightround));
				tv_newest.setTextColor(getResources().getColor(R.color.table_bluecolor));
				tv_attention.setTextColor(getResources().getColor(R.color.table_bluecolor));
				tv_choiceness.setTextColor(getResources().getColor(R.color.white));
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case VIDEO_REQUESTCODE:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = null;
					// The uri stays null if the result carries no intent or no data, and then
					// nothing is uploaded.
					if (data != null) {
						uri = data.getData();
					}
					if (uri != null) {
						String videoPath = UriUtils.getPath(getActivity(), uri);
						Log.i("--videoPath->", videoPath);
						// Makes a 300 by 300 thumbnail and saves it as videoIcon.jpg under
						// Constant.ME_VIDEO, the same path upLoad reads back.
						Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath, 300, 300, MediaStore.Images.Thumbnails.MINI_KIND);
						SDkSavaHelper.savaAsMypicture(bitmap, "videoIcon.jpg", Constant.ME_VIDEO);
						upLoad(videoPath);
					}
				}
				break;
			case VIDEO_RECORD:
				if (resultCode == Activity.RESULT_OK) {
					// A recording uses this fixed file under Constant.ME_VIDEO, not data from the
					// result intent.
					String videoPath = Constant.ME_VIDEO + "love.3gp";
					Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath, 300, 300, MediaStore.Images.Thumbnails.MINI_KIND);
					SDkSavaHelper.savaAsMypicture(bitmap, "videoIcon.jpg", Constant.ME_VIDEO);
					upLoad(videoPath);
				}
				break;

			default:
				break;
		}
		// Called after the switch for every request code, including ones this fragment did not
		// start.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 先上传视频缩略图，再上传视频
	public void upLoad(final String videoPath) {
		final UpLoadQiNiuManger loadQiNiuManger = new UpLoadQiNiuManger();
		loadQiNiuManger.upLoadImageView(Constant.ME_VIDEO + "videoIcon.jpg", new GetStringListener() {
			@Override
			public void getString(String data) {
				videoIconUrl = data;
				loadQiNiuManger.getQiNiuToken(videoPath, getActivity(), new GetStringListener() {
					@Override
					public void getString(String data) {
						// An empty thumbnail URL shows a retry toast instead of opening the upload
						// screen.
						if (!videoIconUrl.equals("")) {
							Intent intent = new Intent(getActivity(), UpLoadVideoActivity.class);
							intent.putExtra("videoIconUrl", videoIconUrl);
							intent.putExtra("videoUrl", data);
							startActivity(intent);
						} else {
							showToast("重新上传");
						}
					}
				});
			}
		});
	}

	/**
	 * This adapter builds a new fragment from getItem for every page that isn't already held, and
	 * the count follows the static category list.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return listFragments.get(index);
		}

		@Override
		public int getCount() {
			return videoTypeList.size();
		}
	}
}
