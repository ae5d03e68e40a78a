/*
 * Uploads media for the app. A video first gets a token and a site domain from the app server in
 * getQiNiuToken, then goes to Qiniu storage in QiNiuUpLoad with a progress dialog, and its final
 * URL is handed to a GetStringListener. Images skip Qiniu and are posted as a multipart file to
 * the app server in upLoadImageView. The cancel flag and the dialog are instance state shared by
 * the click handler, the progress handler and the cancellation signal of the current upload.
 */
package com.selvetor.model;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.selvetor.constance.ServerApiConfig;
import com.selvetor.myinterface.GetStringListener;
import com.selvetor.widgets.MyProgressDialog;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.HttpUploadFileInfo;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadQiNiuManger {
	/**
	 * Written when the dialog's cancel text is tapped and read by whichever thread polls the
	 * cancellation signal; volatile makes the write visible there. It only ever goes from false to
	 * true, so once set it stays set for this object.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * The dialog of this object's upload; each upload uses its own UpLoadQiNiuManger.
	 */
	private MyProgressDialog videoUpLoadProgress;

	
	/**
	 * 上传视频第一步: 获取QiNiu云的token值
	 * @param path  视频路径
	 * @param mActivity   上下文
	 * @param getVideoUrl  接口回调值
	 */
	public void getQiNiuToken(final String path, final Activity mActivity, final GetStringListener getVideoUrl){
		// The token request sends no parameters; the reply must carry both token and site, or the
		// upload never starts.
		ApiNewPostService postService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
			
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					String  token = jsonObj.getString("token");
					String  site = jsonObj.getString("site");
					File data = new File(path);
					// The upload runs only after the token arrives, because the token authorises
					// the put and the site domain is needed to build the final URL.
					QiNiuUpLoad(data, token, site, mActivity, getVideoUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int errCode) {
				
			}
		});
		String url = ServerApiConfig.QINIU_UPLOAD;
		postService.execute(url);
	}
	
    /**
     *  上传视频第二步:上传至QiNiu云,调用QiNiu云接口
     * @param data  文件
     * @param token  七牛云token
     * @param Spacedomain  空间域名
     * @param mActivity   上下文
     * @param getVideoUrl  接口回调值
     */
	public void QiNiuUpLoad(File data, String token,final String Spacedomain, final Activity mActivity, final GetStringListener getVideoUrl){
		// The dialog is created and shown before the put starts, so progress updates always have a
		// dialog to write to.
		videoUpLoadProgress = new MyProgressDialog(mActivity);
		videoUpLoadProgress.tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancelled = true;
			}
		});
		videoUpLoadProgress.show();
		// Upload host: the setting "selvetor.qiniu" when set, with whole files in one form upload (the SDK's chunked upload loses the port).
		String host = System.getProperty("selvetor.qiniu");
		// With no host set, the default zone is used and files above 512 * 1024 = 524288 bytes go
		// through the SDK's chunked path; smaller files go in one request.
		UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(host == null ? Zone.zone0 : new Zone(new ServiceAddress(host), new ServiceAddress(host))).putThreshhold(host == null ? 512 * 1024 : Integer.MAX_VALUE).build());
		// The key is passed as null, so the stored name is decided on the storage side and read
		// back from the response's key field.
		uploadManager.put(data, null, token,
		    new UpCompletionHandler() {
		        @Override
		        public void complete(String key, ResponseInfo info, JSONObject response) {
		        	// A null response (a failed or cancelled upload) closes the dialog and leaves the listener uncalled.
		        	if (null != response) {
						try {
							// The URL is the http scheme, then the site domain from the token
							// reply, a slash and the returned key.
							String videoUrl = "http://" + Spacedomain + "/" + response.getString("key");
							getVideoUrl.getString(videoUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		        	}
				    // The dialog is dismissed on every completion, whether or not a URL was
				    // delivered.
				    videoUpLoadProgress.dismiss();
		        }
		    }, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, final double percent) {
					// Progress updates are moved onto the UI thread because the dialog is a view.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							 Log.i("------<>", ": " + percent*100);
							 // percent is a fraction from 0 to 1; multiplying by 100 and casting
							 // truncates, so 0.257 shows as 25.
							 videoUpLoadProgress.setValue((int)(percent*100));
						}
					});
				}
			}, new UpCancellationSignal() {
				// Each poll by the SDK also posts a check to the UI thread that dismisses the
				// dialog once the flag is set. The flag is returned directly, so the SDK can stop
				// without waiting for that check.
				public boolean isCancelled() {
					mActivity.runOnUiThread(new Runnable() {
		        		public void run() {
		        			 Log.i("--isCancelled-->", ""+isCancelled);
		        			if (isCancelled) {
		        				videoUpLoadProgress.dismiss();
		        			}
		        		}
		        	});
					return isCancelled;
				}
			}));
	}
	
	/**
	 * 上传图片方法
	 * @param pathUrl 上传的图片文件的本地路径
	 * @param getStringListener 回调返回上传后的图片地址
	 */
	public void upLoadImageView(String pathUrl, final GetStringListener getStringListener) {
		// The list holds at most one file: the image at pathUrl.
		List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
		// An empty path sends nothing, and the listener is never called.
		if( !"".equals(pathUrl) ){
			HttpUploadFileInfo file = new HttpUploadFileInfo();
			// The image goes in the multipart field imageFile with type image/jpg, whatever the
			// file's real format.
			file.fileName = "imageFile";
			file.fileType = "image/jpg";
			file.filePath = pathUrl;
			files.add(file);
			
			ApiNewPostService apiNewPostService = new ApiNewPostService( files,
					new ApiNewPostService.OnCallBackForResponse() {
						
						@Override
						public void onSuccess(JSONObject jsonObj) {
							Log.i("------DDDD-->", jsonObj.toString());
							JSONArray videoUrlArr;
							try {
								// The reply lists uploaded files under file. Only the first
								// entry's url is passed on, and an empty list calls no listener.
								videoUrlArr = jsonObj.getJSONArray("file");
								if( videoUrlArr.length()!= 0 ){
									String videoIconUrl = videoUrlArr.getJSONObject(0).getString("url");
									getStringListener.getString(videoIconUrl);
								}
							} catch (JSONException e) {
                                e.printStackTrace();
							}
						}
						@Override
						public void onFail(int errCode) {}
				});
			String url = ServerApiConfig.UPLOADIMAGE;
			apiNewPostService.execute(new String[] { url });
		}
	}
	
	
	
}
