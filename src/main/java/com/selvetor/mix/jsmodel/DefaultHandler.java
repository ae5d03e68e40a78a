/*
 * Implements the commands a page can call: opening another web page, setting nav-bar buttons,
 * key-value storage in SharedPreferences, reload, drag and load-more toggles, closing the page,
 * and sending data back to the opener. Page-to-page data travels by local broadcast. onCreate
 * registers a receiver on an action built from a random id. openWebViewController passes that
 * action to the new activity as "fromHandlerId" and keeps the caller's callback. The new page's
 * transferData then broadcasts to that action, and the opener's onDataTransfer replies through the
 * kept callback. onCreate must run before openWebViewController or transferData, and onDestory
 * removes the receiver.
 */
package com.selvetor.mix.jsmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandler extends BridgeHandler {
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Start of the broadcast action; with id 0.42 the action is "MNDataTransferPrefix.0.42".
	 */
	public static String DATA_TRANSFER_PREFIX = "MNDataTransferPrefix.";
	String TAG = "DefaultHandler";
	
	String PREFS_NAME = "MNWebHybridPrefs"; 
	/**
	 * Prepended to every storage key, so page key "token" is stored as
	 * "MNWebHybridKeyPrefix.token".
	 */
	String LOCAL_STORAGE_KEY_PREFIX = "MNWebHybridKeyPrefix.";
	
	/**
	 * Random value from onCreate that tells this instance's broadcast action apart from those of
	 * other instances.
	 */
	private float nowDefaultHanderId;
	
	private LocalBroadcastManager localBroadcast;
	
	/**
	 * Callback from the latest openWebViewController call; each later open replaces it, and it is
	 * answered once per received broadcast.
	 */
	CallBackFunction dataTransferCallback = null;
	@Override
	protected void onCreate() {
		localBroadcast = LocalBroadcastManager.getInstance(fragment.getActivity());
		Random rdm = new Random();
		nowDefaultHanderId = rdm.nextFloat();
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(DATA_TRANSFER_PREFIX + nowDefaultHanderId);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String params = intent.getStringExtra("params");
				onDataTransfer(params);
			}
		};
		// This registration must be undone by onDestory; calling onDestory before onCreate would
		// use a null localBroadcast.
		localBroadcast.registerReceiver(broadcastReceiver, iFilter);
	};

	@Override
	protected void onResume() {
	};

	@Override
	protected void onPause() {
	};

	@Override
	protected void onDestory() {
		localBroadcast.unregisterReceiver(broadcastReceiver);
	}
	
	//打开Web页
	/**
	 * @param data 参数
	 * 		* url: URL地址
	 * 		* title: 标题
	 * 		* titleType: 标题类型（可选 默认：1）
	 * 
	 */
	public void openWebViewController(JSONObject data, CallBackFunction callback) {
		Log.e(TAG, data.toString());
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("url");
		neededParams.add("title");
		
		// On success nothing is replied now; the callback is kept and answered later, when the
		// opened page calls transferData.
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				String url = data.getString("url");
				String title = data.getString("title");
				int titleType = 1;
				if(data.has("titleType")) {
					titleType = data.getInt("titleType");
				}
				
				// Stored before the activity starts, so a reply from the opened page finds it.
				this.dataTransferCallback = callback;
				
				Intent intent = new Intent(fragment.getActivity(), MNWebViewActivity.class);
    			intent.putExtra("url", url);
    			intent.putExtra("title", title);
    			intent.putExtra("titleType", titleType);
    			// The new page's transferData broadcasts to this whole action string, not just the
    			// id.
    			intent.putExtra("fromHandlerId", DATA_TRANSFER_PREFIX + nowDefaultHanderId);
    			fragment.startActivity(intent);
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Get param exception!");
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	//打开Web页, 并且进行数据传递
	/**
	 * @param data 参数
	 * 		* url: URL地址
	 * 		* title: 标题
	 * 		* titleType: 标题类型（可选 默认：1）
	 */
	public void openWebViewControllerWithDataTransfer(JSONObject data, CallBackFunction callback) {
		// Same as openWebViewController; the callback is kept for data transfer in both.
		openWebViewController(data, callback);
	}
	
	//设置右按钮标题
	/**
	 * @param data 参数
	 * 		* navRightTitle: 右侧按钮的文字
	 * 		* imageName: 右侧图片名称（为空时不设置图片）
	 */
	public void setNavRightTitle(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("navRightTitle");
		// imageName must be present even though an empty string means no image.
		neededParams.add("imageName");
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				String navRightTitle = data.getString("navRightTitle");
				String imageName = data.getString("imageName");
				
				fragment.setNavRightTitle(navRightTitle);
				// The title is always set and the image only when imageName is non-empty. On
				// success no reply is sent; only failures reach the callback.
				if(!imageName.equals("")) {
					fragment.setNavRightImageView(imageName);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Get param exception!");
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	//设置默认左按钮
	public void setDefaultLeftNavBtn(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		// With no required keys, checkParams always passes, so only the fragment call runs; the
		// other commands without parameters work the same way.
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			fragment.setDefaultLeftNavBtn();
		}
	}
	
	//本地存储
	/**
	 * @param data 参数
	 * 		* key: 键
	 * 		* value: 值
	 */
	public void setLocalStorage(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("key");
		neededParams.add("value");
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
				String value = data.getString("value");
				// Mode 0 is Context.MODE_PRIVATE, and commit writes before it returns.
				SharedPreferences settings = fragment.getActivity().getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, value); 
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Get param exception!");
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	//获取本地存储
	/**
	 * @param data 参数
	 * 		* key: 键
	 * 回调数据
	 * 		* gotValue: 获取到的值
	 */
	public void getLocalStorage(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("key");
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
				SharedPreferences settings = fragment.getActivity().getSharedPreferences(PREFS_NAME, 0);
			    // A key that was never stored, or was removed, yields "" as gotValue in the
			    // reply's "data".
			    String value = settings.getString(key, "");
			    JSONObject retJsonObj = new JSONObject();
				retJsonObj.put("gotValue", value);
				callbackSuccess(callback, retJsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Get param exception!");
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	//删除本地存储
	/**
	 * @param data 参数
	 * 		* key: 键
	 */
	public void removeLocalStorage(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("key");
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				String key = LOCAL_STORAGE_KEY_PREFIX + data.getString("key");
				SharedPreferences settings = fragment.getActivity().getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				// Removing a key that was never stored leaves the file unchanged.
				editor.remove(key);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Get param exception!");
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	//关闭自己
	public void closeSelfViewController(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			// Finishes the hosting activity, which closes this page.
			fragment.getActivity().finish();
		}
	}
	
	//重新加载web
	public void reloadWebView(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			// Uses the webView field, which must already be assigned.
			webView.reload();
		}
	}
	
	//启用拖动
	public void enableDrag(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			fragment.enableDrag();
		}
	}
	
	//禁用拖动
	public void disableDrag(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			fragment.disableDrag();
		}
	}
	
	//加载更多完成
	public void loadMoreComplete(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			fragment.loadMoreComplete();
		}
	}
	
	//将数据传回打开本页的处理器
	/**
	 * @param data 参数
	 * 	* params: 传输参数
	 * 
	 */
	public void transferData(JSONObject data, CallBackFunction callback) {
		ArrayList<String> neededParams = new ArrayList<String>();
		neededParams.add("params");
		
		if(!checkParams(data, neededParams)) {
			Log.e(TAG, "Param check failed!");
			callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
		}
		else {
			try {
				Log.e(TAG, "Call transferData " + data.getString("params") + ", fromHandlerId: " + fragment.fromHandlerId);
				// fragment.fromHandlerId is the action the opener registered in its onCreate, so
				// the opener's receiver gets this broadcast.
				Intent intent = new Intent(fragment.fromHandlerId);
				intent.putExtra("params", data.getString("params"));
				localBroadcast.sendBroadcast(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Transfer data json exception: " + e.toString());
				callbackFail(callback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	/**
	 * Runs in the opener when the opened page broadcasts, and does nothing until
	 * openWebViewController has stored a callback. The string must be the text of a JSON object:
	 * '{"a":1}' replies with data {"params":{"a":1}}. Text that does not parse as an object sends
	 * MNWEB_ERROR_PARAM to the kept callback.
	 */
	public void onDataTransfer(String strParams) {
		if(dataTransferCallback != null) {
			JSONObject retJsonObj = new JSONObject();
			try {
				JSONObject params = new JSONObject(strParams);
				retJsonObj.put("params", params);
				Log.e(TAG, "Call onDataTransfer: " + retJsonObj.toString());
				callbackSuccess(dataTransferCallback, retJsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackFail(dataTransferCallback, MNWEB_ERROR_PARAM, 0, "");
			}
		}
	}
	
	
}
