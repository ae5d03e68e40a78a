/*
 * Serves as the native side of a bridge between web pages and the app: each public method that
 * takes a JSONObject and a CallBackFunction handles one page request. It reads the request's
 * fields, then opens a screen, runs a network, payment or local-database action, or answers with a
 * JSON string through the callback. Requests answered by another screen (photo, video, address)
 * store their callback in the callback field and start that screen for a result. onActivityResult
 * then routes by request code, uploads files through upLoadImageView or upLoad, and answers
 * through the stored callback. Payment, upload and server answers arrive later, from listeners.
 */
package com.selvetor.mix.jsmodel.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.selvetor.R;
import com.selvetor.activity.ChatAllHistoryActivity;
import com.selvetor.activity.ChooseAddressAcivity;
import com.selvetor.activity.GaoDeMapActivity;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.PlayVideoActivity;
import com.selvetor.activity.VideoAuthenticationActivity;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.activity.VideoRecordActivity;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.db.ActivityForReadDb;
import com.selvetor.db.PostForReadDb;
import com.selvetor.db.PostIdDb;
import com.selvetor.db.VoteDb;
import com.selvetor.main.SelveTorApplication;
import com.selvetor.map.MyMapManager;
import com.selvetor.mix.jsmodel.BridgeHandler;
import com.selvetor.mix.jsmodel.CallBackFunction;
import com.selvetor.model.MySelfInfo;
import com.selvetor.model.UpLoadQiNiuManger;
import com.selvetor.myinterface.GetStringListener;
import com.selvetor.pay.LaunchPay;
import com.selvetor.pay.weixin.Constants;
import com.selvetor.pay.weixin.WeiXinPayListener;
import com.selvetor.photo.GarrivoPhotoActivity;
import com.selvetor.thirdlogin.BaseSDKProxy;
import com.selvetor.utils.ConvertBaseClass;
import com.selvetor.utils.ImageThumbnail;
import com.selvetor.utils.MyImageCompresseUtils;
import com.selvetor.utils.TakePhotoHelp;
import com.selvetor.utils.VersionUpdateUntil;
import com.selvetor.widgets.MyPopuWindow;
import com.selvetor.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.HttpUploadFileInfo;
import com.garrivo.objectutils.other.SDkSavaHelper;
import com.garrivo.objectutils.other.SPUtil;
import com.garrivo.objectutils.other.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge handler whose page-facing methods are found by name, with fragment supplied by
 * BridgeHandler as the host for starting screens and showing popups.
 */
public class MNWebPluginHandler extends BridgeHandler {

	/**
	 * Callback of the last photoPicker or openViewController call, later used by onActivityResult,
	 * upLoadImageView and upLoad; a second such call before a result arrives replaces it, so the
	 * earlier request is never answered.
	 */
	private CallBackFunction callback;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct from one another.
	 */
	private final static int CHOOSE_PHOTO_REQUEST = 3;//选择图片回调标识
	private final static int TAKE_PHOTO_REQUEST = 2;//照相机回调标识
	private final static int CHOOSE_ADDRESS = 4;	//选择地址回调标识
	private final static int TAKE_VIDEO = 5;	 // 拍摄视频回调标识  从视频拍摄界面 返回
	private final static int PHOTO_REQUEST_CUT = 1;	//小图裁剪回调标识
	private static File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
	/**
	 * Crop flag from the last photoPicker call; a camera result is sent to cropping only when it
	 * is "1".
	 */
	private String isScreenShot;
	String TAG = " ";
	/**
	 * Cover-image URL from the first upload step in upLoad, read by the second step; the
	 * constructor sets it to "" so that check never meets null.
	 */
	private String videoIconUrl;	//视频封面
	private final int VIDEO_REQUESTCODE = 6;	 //系统相册的返回标识（拍摄视频用）

	public MNWebPluginHandler() {
		videoIconUrl = "";
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for this class's request codes are handled; any other code falls through to
		// default and is ignored.
		switch (requestCode) {
			case PHOTO_REQUEST_CUT:
				if (resultCode == Activity.RESULT_OK) {
					// With no cropped temp file, the result is taken as an image picked from the
					// album: its Uri is sent to a 512 crop under the same request code, so the
					// crop result comes back to this case.
					if (!TakePhotoHelp.tempFile.exists()) {
						Uri uri = data.getData();
						if (uri != null) {
							TakePhotoHelp.startPhotoZoomWithSize(fragment, 512, PHOTO_REQUEST_CUT, uri);
							return;
						}
					}
					// Uploads the fixed cropped-image path as a one-item list; upLoadImageView
					// answers through the stored callback.
					List<String> addressList = new ArrayList<String>();
					addressList.add(Constant.ME_IMAGE + "/temp.jpg");
					upLoadImageView(addressList);
				}
				break;
			case TAKE_PHOTO_REQUEST:
				if (resultCode == Activity.RESULT_OK) {
					// A camera shot with the crop flag "1" goes to cropping with a null Uri and
					// comes back as PHOTO_REQUEST_CUT; otherwise the shot is uploaded as is.
					if ("1".equals(isScreenShot)) {
						TakePhotoHelp.startPhotoZoomWithSize(fragment, 512, PHOTO_REQUEST_CUT, null);
					} else {
						List<String> addressList = new ArrayList<String>();
						addressList.add(Constant.ME_IMAGE + "/temp.jpg");
						upLoadImageView(addressList);
					}

				}
				break;
			case CHOOSE_PHOTO_REQUEST:
				if (resultCode == Activity.RESULT_OK) {
					// The multi-picker returns the chosen file paths under "addressList".
					List<String> addressList = data.getStringArrayListExtra("addressList");
					upLoadImageView(addressList);
				}
				break;
			case CHOOSE_ADDRESS:
				// The address screen reports success with result code 1, not RESULT_OK (-1), so a
				// RESULT_OK here would be ignored.
				if (resultCode == 1) {
					String address = data.getStringExtra("address");
					// Missing coordinates default to 0, giving the page latitude 0 and longitude 0
					// rather than an error.
					double latitude = data.getDoubleExtra("latitude", 0);
					double longitude = data.getDoubleExtra("longitude", 0);
					JSONObject addressObj = new JSONObject();
					try {
						addressObj.put("address", address);
						addressObj.put("latitude", latitude);
						addressObj.put("longitude", longitude);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Answers with an object like
					// {"address":"...","latitude":30.5,"longitude":114.3} through the callback
					// saved by openViewController.
					callback.onCallBack(addressObj.toString());
				}
				break;
			case TAKE_VIDEO:
				if (resultCode == Activity.RESULT_OK) {
					// The recording screen's output is read from a fixed file name under
					// Constant.ME_VIDEO.
					String videoPath = Constant.ME_VIDEO + "love.3gp";
					Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath, 300, 300, MediaStore.Video.Thumbnails.MINI_KIND);
					// The 300x300 thumbnail must be saved as videoIcon.jpg before upLoad runs,
					// because upLoad uploads that file as the cover first.
					SDkSavaHelper.savaAsMypicture(bitmap, "videoIcon.jpg", Constant.ME_VIDEO);
					upLoad(videoPath);//上传视频文件
				}
				break;
			case VIDEO_REQUESTCODE:
				if (resultCode == Activity.RESULT_OK) {

					Uri videoUri=null;

					// The chooser can return a null Intent, so data is checked before reading the
					// Uri; with no Uri nothing is uploaded and the page gets no answer.
					if(data!=null){
						videoUri = data.getData();
					}
					if (videoUri != null) {
						// Converts the content Uri to a file path so the thumbnail and upload can
						// read it directly.
						String videoPath = UriUtils.getPath(fragment.getActivity() , videoUri);
						Bitmap bitmap = ImageThumbnail.getVideoThumbnail(videoPath, 300, 300, MediaStore.Video.Thumbnails.MINI_KIND);
						SDkSavaHelper.savaAsMypicture(bitmap, "videoIcon.jpg", Constant.ME_VIDEO);
						upLoad(videoPath);//上传视频文件
					}

				}
				break;
			default:
				break;
		}
	}


	/**
	 * 请求url
	 *
	 */
	public void urlRequest(JSONObject data, final CallBackFunction callback) {

		// Forwards a page HTTP request: "path" is appended to ServerApiConfig.SERVER_URL and every
		// key of "params" is posted with its value. A missing "path" or "params" throws
		// JSONException, which is caught, so nothing is sent.
		if (data != null) {
			Log.i("webBridge", "---web端的http请求相关数据：\n" + data.toString());

			try {
				String path = data.getString("path");

				JSONObject paramJob = data.getJSONObject("params");

				Iterator<String> keys = paramJob.keys();
				// 1 将keys转成集合
				List<String> listKeys = ConvertBaseClass.iteratorToList(keys);

				// Flattens params into parallel arrays; for {"page":"1","size":"10"} key holds the
				// two names and values the matching strings, paired by the same index.
				String[] key = new String[listKeys.size()];
				String[] values = new String[listKeys.size()];
				for (int i = 0; i < listKeys.size(); i++) {
					key[i] = listKeys.get(i);
					values[i] = paramJob.getString((listKeys.get(i)));
				}

				ApiNewPostService postService = new ApiNewPostService(key, values, new ApiNewPostService.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// Strips every single quote from the response text before re-parsing,
							// so a value "it's" reaches the page as "its".
							callbackSuccess(callback, new JSONObject(jsonObj.toString().replace("'", "")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("jsonObj-->", "jsonObj:" + jsonObj.toString());
					}

					// On failure the page gets no answer.
					@Override
					public void onFail(int errCode) {

					}
				});
				postService.isShowToast();
				postService.execute(new String[]{ServerApiConfig.SERVER_URL + path});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 打开一个指定的页面
	 * @param data--页面传递的数据
	 * @param callback
	 */
	public void openViewController(JSONObject data, CallBackFunction callback) {
		// Opens the native page named by "pageName". All four fields are read first, so a request
		// missing any of them, even one the target page ignores, throws JSONException and opens
		// nothing. Only "ChooseAddress" returns data, later, through onActivityResult.
		Intent intent = new Intent();
		this.callback=callback;
		Log.i("-----LLLL", "openViewController---web端的http请求相关数据：\n" + data);
		if (data != null) {
			try {
				String pageName = data.getString("pageName");
				// locationName is also reused as the video id, user id or video URL, depending on
				// pageName.
				String locationName= data.getString("locationName");
				String longitude = data.getString("longitude");
				String latitude = data.getString("latitude");
				if(pageName.equals("GaoDeMap")){
					intent.setClass(fragment.getActivity(), GaoDeMapActivity.class);
					intent.putExtra("locationName",locationName);
					intent.putExtra("longitude",longitude);
					intent.putExtra("latitude",latitude);
					fragment.startActivity(intent);
				}else if(pageName.equals("ChooseAddress")){	//选择地址界面  返回获取的位置信息
					intent.setClass(fragment.getActivity(), ChooseAddressAcivity.class);
					fragment.startActivityForResult(intent,CHOOSE_ADDRESS);
				}else if(pageName.equals("VideoAuthentication")) {
					// Video audit status "1" and "3" only show a toast; any other status opens the
					// authentication screen.
					if("1".equals(MySelfInfo.getInstance().getVideoAuditStatu())){
						Toast.makeText(fragment.getActivity(), "视频已认证", Toast.LENGTH_SHORT).show();
					}else if("3".equals(MySelfInfo.getInstance().getVideoAuditStatu())){
						Toast.makeText(fragment.getActivity(), "视频审核中", Toast.LENGTH_SHORT).show();
					}else {
						intent.setClass(fragment.getActivity(), VideoAuthenticationActivity.class);
						fragment.startActivity(intent);
					}
				}else if(pageName.equals("ChatAllHistory")){	//私信
					intent.setClass(fragment.getActivity(), ChatAllHistoryActivity.class);
					fragment.startActivity(intent);
				}else if(pageName.equals("VideoDetail")){
					intent.setClass(fragment.getActivity(), VideoDetailActivity.class);
					intent.putExtra("videoId",locationName);	// 当前为点击时，传递的 视频ID
					fragment.startActivity(intent);
				}else if(pageName.equals("OtherBaseInfo")){
					// A locationName of "1" opens no profile.
					if(!"1".equals(locationName)){
						intent.setClass(fragment.getActivity(), OtherBaseInfoActivity.class);
						intent.putExtra("userId",locationName);
						fragment.startActivity(intent);
					}
				}else if(pageName.equals("PlayVideo")){	//播放视频
					intent.setClass(fragment.getActivity(), PlayVideoActivity.class);
					intent.putExtra("videoUrl", locationName);
					fragment.startActivity(intent);
				}else if(pageName.equals("Login")){	//登录
					intent.setClass(fragment.getActivity(), LoginActivity.class);
					intent.putExtra("enterType", "1");
					fragment.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 判断用户是否登录
	 * @param data
	 * @param callback
	 */
	public void judgeLogin(JSONObject data, CallBackFunction callback) {
		// The reply is inverted from a yes/no reading: "0" means user data is present (logged in)
		// and "1" means it is not.
		JSONObject loginObj = new JSONObject();
		try {
			if(MySelfInfo.getInstance().isbHasData()){
				loginObj.put("login","0");
			}else{
				loginObj.put("login","1");
			}
			callback.onCallBack(loginObj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触摸后出现的toast提示
	 * @param data
	 * @param callback
	 */
	public void simpleAlert(JSONObject data, CallBackFunction callback) {
		// Shows the "desc" text with the application context, so it needs no live activity; no
		// reply is sent.
		if (data != null) {
			try {
			String desc=data.getString("desc");
			Toast.makeText(SelveTorApplication.applicationContext, desc,Toast.LENGTH_SHORT).show();

		}catch (JSONException e){
			e.printStackTrace();
		}
		}
	}
	/**
	 * 图片选择
	 * @param data
	 * @param callback
	 */
	public void photoPicker(JSONObject data, CallBackFunction callback) {
		// photoSourceType selects the source: "1" camera, "2" album, "3" custom video recording,
		// "4" a system video picker. The result arrives in onActivityResult. All three fields are
		// read up front, so a missing one, even maxSelectedNum for the camera, aborts the request.
		this.callback = callback;
		Intent intent = new Intent();
		if (data != null) {
			try {
				String photoSourceType = data.getString("photoSourceType");
				String maxSelectedNum = data.getString("maxSelectedNum");
				isScreenShot = data.getString("isScreenShot");	//1，裁剪；0，不裁剪

				if ("1".equals(photoSourceType)) {
					TakePhotoHelp.takePohto(fragment, TAKE_PHOTO_REQUEST);
				} else if ("2".equals(photoSourceType)) {
					// Cropped album picks go through TakePhotoHelp for a single image; otherwise
					// the multi-picker allows up to maxSelectedNum images.
					if ("1".equals(isScreenShot)) {
						TakePhotoHelp.openAlbum(fragment, 512, PHOTO_REQUEST_CUT);
					} else {
						intent.setClass(fragment.getActivity(), GarrivoPhotoActivity.class);
						// maxSelectedNum must be a decimal integer string; Integer.valueOf throws
						// NumberFormatException otherwise, and only JSONException is caught here.
						intent.putExtra("maxNum", Integer.valueOf(maxSelectedNum));
						fragment.startActivityForResult(intent, CHOOSE_PHOTO_REQUEST);
					}
				}else if("3".equals(photoSourceType)){

					// 视频  自定义视频录制界面
					intent.setClass(fragment.getActivity(), VideoRecordActivity.class);
					fragment.startActivityForResult(intent, TAKE_VIDEO);

				}else if("4".equals(photoSourceType)){
					// 视频  系统相册视频选择
					Intent innerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					innerIntent.setType("video/*");

					// Wraps the document picker in a chooser with no title; the picked video
					// returns under VIDEO_REQUESTCODE.
					Intent wrapperIntent = Intent.createChooser(innerIntent, null);
					fragment.startActivityForResult(wrapperIntent, VIDEO_REQUESTCODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 日期选择
	 * @param data
	 * @param callback
	 */
	public void datePicker(JSONObject data, CallBackFunction callback) {
		// timeType defaults to "1" when the field is missing; the popup anchored at
		// R.id.user_title replies with {"dateTime": picked string} and then dismisses itself.
		String timeType = "1";
		try {
			timeType = data.getString("timeType");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MyPopuWindow.chooseTime(fragment.getActivity(), R.id.user_title, timeType, new GetStringListener() {

			@Override
			public void getString(String data) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("dateTime", data);
					callback.onCallBack(jsonObject.toString());
					MyPopuWindow.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取经纬度
	 * @param data
	 * @param callback
	 */
	public void getLocation(JSONObject data, CallBackFunction callback) {
		// webJs获取定位数据
		JSONObject jsonObject = new JSONObject();
		// Replies with the last address and coordinates cached in MyMapManager; no new location
		// fix is requested, so the values may be stale or unset.
		try {
			jsonObject.put("address", MyMapManager.getInstance().LocalAddress);
			jsonObject.put("longitude",MyMapManager.getInstance().longitude);
			jsonObject.put("latitude", MyMapManager.getInstance().latitude);
			callback.onCallBack(jsonObject.toString());
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 退出当前账号
	 * @param data
	 * @param callback
	 */
	public void logOutInfo(JSONObject data, CallBackFunction callback) {
		// Logout sequence: passes the "token" key with "" to the "login" preferences, logs out of
		// chat, tells the server, clears the user singleton, then shows the main screen. The
		// clearing must happen before MainTableActivity starts so it sees the logged-out state.
		SPUtil.getsharedPreferencesInfo(fragment.getActivity(), "login", null, new String[]{"token"}, new String[]{""});

		EMChatManager.getInstance().logout();
		logOut();
		MySelfInfo.getInstance().setbHasData(false);
		MySelfInfo.setInstance(null);
		Intent intent = new Intent(fragment.getActivity(), MainTableActivity.class);
		fragment.startActivity(intent);
	}

	/**
	 * 大图展示
	 * @param data
	 * @param callback
	 *
	 */
	public void showBigPicture(JSONObject data, CallBackFunction callback) {
		// "imgPosition" is a string index parsed with Integer.valueOf, so "2" opens the viewer at
		// the third URL of "imgArr"; a non-numeric position throws NumberFormatException.
		JSONArray imgArr = null;
		String position = "";
		try {
			position = data.getString("imgPosition");
			imgArr = data.getJSONArray("imgArr");
			Intent intent = new Intent();
			String[] image_urls = new String[imgArr.length()];
			for (int i = 0; i < imgArr.length(); i++) {
				image_urls[i] = imgArr.getString(i);
			}
			intent.setClass(fragment.getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_index",Integer.valueOf(position));
			intent.putExtra("image_urls",image_urls);
			fragment.startActivity(intent);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 检查新版本，如果有新版本提示更新，无需传参
	 * @param data
	 * @param callback
	 */
	public void versionUpdate(JSONObject data, CallBackFunction callback) {
        // Checks for a new version with the popup anchored at R.id.main_layout; no reply is sent.
        VersionUpdateUntil.checkNeedUpDate(fragment.getActivity(),R.id.main_layout,true);
	}

	/**
	 * 获取当前的版本号
	 * @param data
	 * @param callback
	 */
	public void getVersionName(JSONObject data, CallBackFunction callback) {
		// 获取当前app的版本号
		String version = VersionUpdateUntil.getVersion(fragment.getActivity());
		// Replies with {"versionName": current app version}.
		try {
			JSONObject versionObj = new JSONObject();
			versionObj.put("versionName", version);
			callback.onCallBack(versionObj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信支付
	 * @param data
	 * @param callback
	 */
	public void weiXinPay(JSONObject data, final CallBackFunction callback) {
		// Fields are read in one try block, so the first missing key stops reading: if "orderNum"
		// is absent, nonce_str, sign and prepay_id all stay "" and are still handed to the
		// payment.
		String activityCost = "";
		String activityTitle = "";
		String orderNum = "";
		String nonce_str = "";
		String sign = "";
		String prepay_id = "";
		try {
			activityCost = data.getString("activityCost");
			activityTitle = data.getString("activityTitle");
			orderNum = data.getString("orderNum");
			nonce_str = data.getString("nonce_str");
			sign = data.getString("sign");
			prepay_id = data.getString("prepay_id");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// These static Constants values are set before LaunchPay starts, because they are the ones
		// the payment step reads.
		Constants.NONCE_STR = nonce_str;
		Constants.PREPAY_ID = prepay_id;
		Constants.SIGN = sign;
		LaunchPay launchPay = new LaunchPay("乐趣圈", activityTitle, activityCost,orderNum,fragment.getActivity());
		launchPay.weiXinPay();
		// The listener is registered through a static setter after the payment starts; its result
		// is sent to the page as {"result":true} or {"result":false}.
		WXPayEntryActivity.setPayEnd(new WeiXinPayListener() {

			@Override
			public void payEnd(boolean result) {

				JSONObject resObj = new JSONObject();
				try {
					resObj.put("result",result);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCallBack(resObj.toString());
			}
		});
	}
	/**
	 * 支付宝支付
	 * @param data
	 * @param callback
	 */
	public void zhifubaoPay(JSONObject data, final CallBackFunction callback) {
		// Same field reading as weiXinPay; the result listener is attached before zhiFuBaoPay()
		// starts, and the boolean outcome is sent to the page as {"result":...}.
		String activityCost = "";
		String activityTitle = "";
		String orderNum = "";
		try {
			activityCost = data.getString("activityCost");
			activityTitle = data.getString("activityTitle");
			orderNum = data.getString("orderNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LaunchPay launchPay = new LaunchPay("乐趣圈", activityTitle, activityCost, orderNum,fragment.getActivity());
		launchPay.setPayMoneyListenner(new LaunchPay.PayMoneyListenner() {
			@Override
			public void returnPayResult(boolean result) {
				JSONObject resObj = new JSONObject();
				try {
					resObj.put("result", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCallBack(resObj.toString());
			}
		});
		launchPay.zhiFuBaoPay();
	}

	/**
	 * 分享帖子，活动
	 * @param data
	 * @param callback
	 * 分享自定义URL：type == 1 分享活动（带活动id）；type == 2 分享帖子（带帖子id）
	 */
	public void shareInfo(JSONObject data, CallBackFunction callback) {
		// Builds a share link from type and postId: "1" shares an activity with postId as its id,
		// "2" shares a post, and any other type shares nothing. A missing field leaves the rest of
		// the later fields as "". The callback is never used.
		String  type      = "";
		String  postId    = "";
		String  postTitle = "";
		String  postContent = "";
		String imagPath	  = "";
		try {
			type      = data.getString("type");
			postId    = data.getString("postId");
			postTitle = data.getString("postTitle");
			postContent = data.getString("postContent");
			imagPath  = data.getString("imagPath");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty image path is replaced with a default local image, so each share carries an
		// image path.
		if(imagPath.equals("")){
			imagPath = "/sdcard/乐趣圈/me/defalut.png";
		}
		if(type.equals("1")){
			String titleUrl = "http://share.example/webshare/activityShare.html?actId="+postId;
			BaseSDKProxy.startShare(fragment.getActivity(), titleUrl, postContent, "",imagPath,postTitle);
		}else if (type.equals("2")) {
			String titleUrl = "http://share.example/webshare/postShare.html?postId="+postId;
			BaseSDKProxy.startShare(fragment.getActivity(), titleUrl, postContent, "", imagPath, postTitle);
		}
		
	}
	/**
	 * 极光推送设置标签
	 * @param data
	 * @param callback
	 * 以活动ID作为标签
	 */
	public void setPushTag(JSONObject data, CallBackFunction callback) {
		// Registers the activity id as the only tag in the set sent to JPush; a missing id sends a
		// single "" tag. The result callback ignores the outcome and the page gets no reply.
		String activityId = "";
		try {
			activityId = data.getString("activityId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Set<String> tags = new HashSet<String>();
		tags.add(activityId);
		JPushInterface.setTags(fragment.getActivity(), tags, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
	}

	/**
	 * 上传图片
	 *
	 * @param photoUrl
	 */
	public void upLoadImageView(List<String> photoUrl) {
		// Compresses each listed image first, then posts them as form files imageFile0, imageFile1
		// and so on. The reply goes through the callback field, so a photoPicker call must have
		// stored it. An empty list sends nothing and never answers.
		for (int i = 0; i < photoUrl.size(); i++) {
			MyImageCompresseUtils.getimage(photoUrl.get(i));
		}
		List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
		if (photoUrl.size() != 0) {
			for (int i = 0; i < photoUrl.size(); i++) {
				HttpUploadFileInfo file = new HttpUploadFileInfo();
				file.fileName = "imageFile" + i;
				file.fileType = "image/jpg";
				file.filePath = photoUrl.get(i);
				files.add(file);
			}

			ApiNewPostService apiNewPostService = new ApiNewPostService(files, new ApiNewPostService.OnCallBackForResponse() {

				@Override
				public void onSuccess(JSONObject jsonObj) {
					Log.i("----videoNameArr->", jsonObj.toString());
					try {
						// The server reply's "file" array holds objects with a "url"; only those
						// URLs are returned, giving the page a JSON array such as ["u0","u1"] in
						// upload order.
						JSONArray videoUrlArr = jsonObj.getJSONArray("file");
						JSONArray videoNameArr = new JSONArray();
						for (int i = 0; i < videoUrlArr.length(); i++) {
							JSONObject videoUrl = videoUrlArr.getJSONObject(i);
							videoNameArr.put(videoUrl.get("url"));
						}

						callback.onCallBack(videoNameArr.toString());
						Log.i("----videoNameArr->", videoNameArr.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(int errCode) {

				}
			});
			// Shows a progress dialog while the upload runs.
			apiNewPostService.showDialog(fragment.getActivity(), "图片上传中");
			apiNewPostService.execute(new String[]{ServerApiConfig.UPLOADIMAGE});
		}
	}

	/**
	 * 上传视频文件
	 *
	 * @param videoPath
	 */
	public void upLoad(final String videoPath) {
		// Two chained steps: upload the saved cover image, keep its URL in videoIconUrl, then
		// upload the video itself. The page gets {"videoIcon","videoUrl"} through the callback
		// field only when the cover URL is non-empty; otherwise it sees a "retry upload" toast and
		// no reply.
		final UpLoadQiNiuManger loadQiNiuManger = new UpLoadQiNiuManger();
		loadQiNiuManger.upLoadImageView(Constant.ME_VIDEO + "videoIcon.jpg", new GetStringListener() {
			@Override
			public void getString(String data) {
				videoIconUrl = data;
				loadQiNiuManger.getQiNiuToken(videoPath, fragment.getActivity(), new GetStringListener() {
					@Override
					public void getString(String data) {
						if (!videoIconUrl.equals("")) {
							JSONObject videoObj = new JSONObject();
							try {
								videoObj.put("videoIcon", videoIconUrl);
								videoObj.put("videoUrl", data);
								callback.onCallBack(videoObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(fragment.getActivity(), "重新上传", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * 保存未读信息,进入活动页面时调用,方法传入活动id
	 * @param data
	 * @param callback
	 */
	public void saveActivityId(JSONObject data, CallBackFunction callback) {
		// Records the activity id as read in the local database. A missing id stores "", and no
		// reply is sent.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		ActivityForReadDb readDb = new ActivityForReadDb();
		readDb.activityid = id;
		try {
			db.save(readDb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断本地是否存有该ID
	 * @param data
	 * @param callback
	 */
	public void isContainActivityId(JSONObject data, final CallBackFunction callback) {
		// Looks up the first read-record whose activityid equals the given id and replies
		// {"result":"true"} if one exists, else {"result":"false"}; values are strings, not
		// booleans. A database error also yields "false".
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		ActivityForReadDb activity = null;
		try {
			activity = (ActivityForReadDb) db.findFirst(Selector.from(ActivityForReadDb.class).where("activityid", "in", new String[]{id}));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (activity != null) {
			//存则调用js方法,消除小红点
			JSONObject activityObj = new JSONObject();
			try {
				activityObj.put("result", "true");
				callback.onCallBack(activityObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject activityObj = new JSONObject();
			try {
				activityObj.put("result", "false");
				callback.onCallBack(activityObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存帖子id
	 * @param data
	 * @param callback
	 */
	public void savePostId(JSONObject data, CallBackFunction callback) {
		// Stores the post id as a PostIdDb row; a missing id stores "" and no reply is sent.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		PostIdDb postidDb = new PostIdDb();
		postidDb.postid = id;
		try {
			db.save(postidDb);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断本地是否存有该ID
	 * @param data
	 * @param callback
	 */
	public void isContainPostId(JSONObject data, final CallBackFunction callback) {
		// Same lookup pattern as isContainActivityId, against the PostIdDb postid column.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		PostIdDb post = null;
		try {
			post = (PostIdDb) db.findFirst(Selector.from(PostIdDb.class).where("postid", "in", new String[]{id}));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (post != null) {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "true");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "false");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*********************************************** 点赞记录 保存（用于 活动红点 计算） *********************************************************/
	/**
	 * 保存点赞记录,进入活动页面时调用,方法传入活动id
	 * @param data
	 * @param callback
	 */
	public void saveVoteId(JSONObject data, CallBackFunction callback) {
		// Saves a like record keyed by both the current user id and the activity id, so the same
		// activity can be liked separately per account on this device.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		VoteDb voteDb = new VoteDb();
		voteDb.userid = MySelfInfo.getInstance().getUserId();
		voteDb.activityid = id;
		try {
			db.save(voteDb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断本地点赞记录是否存有该ID
	 * @param data
	 * @param callback
	 */
	public void isVoteId(JSONObject data, final CallBackFunction callback) {
		// Matches on both activity id and current user id, so another account's like on this
		// device returns "false".
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		VoteDb voteDb = null;

		try {
			voteDb = (VoteDb) db.findFirst(Selector.from(VoteDb.class).where(WhereBuilder.b("activityid", "in", new String[]{id}).and("userid", "in", new String[]{MySelfInfo.getInstance().getUserId()})));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (voteDb != null) {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "true");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "false");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 保存帖子,进入帖子详情页面时调用,用于阅读未读功能
	 * @param data
	 * @param callback
	 */
	public void savePostIdForRead(JSONObject data, CallBackFunction callback) {
		// Stores the post id in the read-tracking table, which is separate from the PostIdDb table
		// used by savePostId.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		PostForReadDb readDb = new PostForReadDb();
		readDb.postid = id;
		try {
			db.save(readDb);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断本地是否存有该帖子ID, 用于去掉小红点
	 * @param data
	 * @param callback
	 */
	public void isContainPostIdForRead(JSONObject data, final CallBackFunction callback) {
		// Same lookup pattern as isContainPostId, but against the read-tracking table filled by
		// savePostIdForRead.
		String id = "";
		try {
			id = data.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DbUtils db = DbUtils.create(fragment.getActivity());
		PostForReadDb post = null;
		try {
			post = (PostForReadDb) db.findFirst(Selector.from(PostForReadDb.class).where("postid", "in", new String[]{id}));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (post != null) {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "true");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("result", "false");
				callback.onCallBack(postObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 在退出登录的时候调用该方法 删除服务器数据库中的 用户登录信息
	 */
	public void logOut() {
		// Fire-and-forget request to the logout endpoint; neither success nor failure is acted on,
		// so logOutInfo goes on regardless of the server's answer.
		ApiNewPostService postService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
			}

			@Override
			public void onFail(int errCode) {

			}
		});
		postService.execute(new String[]{ServerApiConfig.LOGOUT});

	}

	/**
	 * 支付密码的输入弹窗，用于提现操作
	 * @param data
	 * @param callback
	 */
	public void withdrawaCash(JSONObject data, CallBackFunction callback) {
		// Shows the payment-password popup with the account, name, amount and type. A missing
		// field stops the reading, leaving it and every later field as "". No reply is sent to the
		// page.
		String accountNumber = "";
		String userName = "";
		String money = "";
		String type = "";
		try {
			type = data.getString("type");
			accountNumber = data.getString("accountNumber");
			userName = data.getString("userName");
			money = data.getString("money");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyPopuWindow.payPassword(fragment.getActivity(), R.id.main_layout, accountNumber, userName, money, type);
	}


}
