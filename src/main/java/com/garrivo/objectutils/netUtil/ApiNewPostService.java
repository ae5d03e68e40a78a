/*
 * Runs a multipart POST on an AsyncTask. onPreExecute may show a loading dialog, and
 * doInBackground sends the stored keys, values and files to the URL through HttpClientHelper.
 * onPostExecute then turns the WebHelperResponse into OnCallBackForResponse calls. The
 * connectivity checks and error toasts depend on the static maincontext, which every instance
 * shares. showDialog and isShowToast must be called before execute, because the later steps read
 * the flags they set.
 */
package com.garrivo.objectutils.netUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.mokey.com.workutil.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 类似post文件上传 继承实现 异步的进行网络请求*/
public class ApiNewPostService extends AsyncTask<String, Integer, WebHelperResponse> {


	private String[] values;// 上传的值
	private String[] keys;// value的key
	private List<HttpUploadFileInfo> files;// 多文件上传
	private boolean showDialog = false;// 请求的时候 是否显示进度等待框
	/**
	 * Created in onPreExecute only when showDialog is set, and dismissed in onPostExecute.
	 */
	private Dialog dialog = null;
	/**
	 * Set by isShowToast; it gates both the log line and the toast for a server error message.
	 */
	private boolean showErr = false;
	private String title = null;// 等待框标题
	private Context context;// 上下文环境
	private OnCallBackForResponse onCallBackResponse;// 请求回馈监听器
	/**
	 * Static, so it is shared by all tasks. When it is null, doInBackground skips the connectivity
	 * check and onPostExecute never reports -100 or shows a toast.
	 */
	public static Context maincontext;// 内容上下文


	/** 只传入files和回调监听 */
	public ApiNewPostService(List<HttpUploadFileInfo> files,
			OnCallBackForResponse onCallBackResponse) {
		this.files = files;
		this.onCallBackResponse = onCallBackResponse;
		this.showDialog = false;
		this.title = null;
	}

	/** 传入keys,values,回调监听 */
	public ApiNewPostService(String[] keys, String[] values,
			OnCallBackForResponse onCallBackResponse) {
		this.keys = keys;
		this.values = values;
		this.onCallBackResponse = onCallBackResponse;
		this.showDialog = false;
		this.title = null;
	}

	/**
	 * With keys, values and files left null, the POST carries no form fields and no files.
	 */
	public ApiNewPostService(OnCallBackForResponse onCallBackResponse) {

		this.onCallBackResponse = onCallBackResponse;
		this.showDialog = false;
		this.title = null;

	}

	/** 可以传入keys，values，files和回调监听 */
	public ApiNewPostService(String[] keys, String[] values,
			List<HttpUploadFileInfo> files,
			OnCallBackForResponse onCallBackResponse) {
		this.keys = keys;
		this.values = values;
		this.onCallBackResponse = onCallBackResponse;
		this.files = files;
		this.showDialog = false;
		this.title = null;
	}

	/** 是否打印错误 */
	public void isShowToast() {

		showErr = true;
	}

	/**
	 * Must be called before execute, since onPreExecute reads context to build the dialog.
	 */
	public void showDialog(Context context) {
		this.showDialog = true;
		this.context = context;
	}

	/** 传入因显示的内容 */
	public void showDialog(Context context, String title) {
		this.showDialog = true;
		this.context = context;
		this.title = title;
	}

	@Override
	protected WebHelperResponse doInBackground(String... parm) {
		// Only the first execute argument is used, as the target URL.
		String Url = parm[0];
		WebHelperResponse response = null;

		// With a main context, the request is sent only while connected; otherwise response stays
		// null and onPostExecute reports a failure.
		if (maincontext != null) {
			if (NetworkHelper.isNetworkConnected(maincontext)) {
				try {
					response = HttpClientHelper.postMultiFileAndParam(Url,
							keys, values, files);
				} catch (Exception e) {
					// Any exception leaves response null, which onPostExecute treats as a failed
					// request.
					e.printStackTrace();
				}
			}
		} else {
			try {
				response = HttpClientHelper.postMultiFileAndParam(Url, keys,
						values, files);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	public interface OnCallBackForResponse {
		void onSuccess(JSONObject succJson);

		void onFail(int errCode);// -100为网络未连接，-200为请求失败，其余为服务端返回的错误码
	}

	@Override
	protected void onPostExecute(WebHelperResponse result) {
		if (showDialog)
			dialog.dismiss();


		// Null means no request was made or it threw; IsOk false means the status was not 200.
		if (result == null || !result.IsOk) {

			// Connectivity is checked again at completion to tell offline (-100) from other
			// failures (-200); without maincontext every failure is -200.
			if (maincontext != null && !NetworkHelper.isNetworkConnected(maincontext)) {
				if (onCallBackResponse != null)
					onCallBackResponse.onFail(-100);
				ToastUtil.toastShortShow(maincontext, "网络未连接！");
				Log.e("错误", "-100错误");
			} else {
				Log.e("错误", "-200错误");
				if (onCallBackResponse != null)
					onCallBackResponse.onFail(-200);
			}

			if (result != null)
				Log.e("错误", result.ResponseText + "错误");

		} else {

			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(result.ResponseText);

				// A 200 body must be JSON with an integer "err". If that or "data" is missing, it is
				// reported as a failed request (-200).
				int errCode = jsonObject.getInt("err");

				if (errCode == 0) {
					if (onCallBackResponse != null)
						onCallBackResponse.onSuccess(jsonObject
								.getJSONObject("data"));
				} else {

					// For example, {"err":3,"errMsg":"x"} logs the body and toasts "x" only when
					// showErr is set, then calls onFail(3).
					if (!jsonObject.getString("errMsg").equals("")) {
						if(showErr)
						Log.e("错误日志-->", result.ResponseText);
						if (maincontext != null) {
							if (showErr)
								ToastUtil.toastShortShow(maincontext,
										jsonObject.getString("errMsg")
												.toString());
						}

					}

					if (onCallBackResponse != null)
						onCallBackResponse.onFail(errCode);
				}

			} catch (JSONException e) {
				// Also reached when a non-zero err comes without errMsg, so such a response
				// reports -200 instead of its own code.
				e.printStackTrace();
				if (onCallBackResponse != null)
					onCallBackResponse.onFail(-200);
			}

		}

	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			View view = LayoutInflater.from(context).inflate(
					R.layout.loading_item, null);

			DisplayMetrics display = context.getResources()
					.getDisplayMetrics();
			// Screen width in pixels; the dialog is sized 40 pixels narrower, so a 1080-pixel
			// screen gives 1040.
			int weight = display.widthPixels;

			if (title != null) {
				TextView textView_title = (TextView) view
						.findViewById(R.id.textView_title);

				textView_title.setText(title);
			}

			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			// The window is set up after show, so the inflated loading layout and the width
			// replace the builder's default content.
			dialog.show();
			Window window = dialog.getWindow();

			window.setLayout(weight - 40, ViewGroup.LayoutParams.WRAP_CONTENT);

			window.setContentView(view);

		}

	}

}
