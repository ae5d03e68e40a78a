/*
 * Routes JSON requests from a web page to Java methods and answers through a CallBackFunction with
 * one fixed JSON envelope. handler parses the request, finds a public method on the runtime class
 * whose name is the "method" value and whose parameters are (JSONObject, CallBackFunction), and
 * invokes it with the request's "data" object. Subclasses add such methods and use checkParams,
 * callbackSuccess and callbackFail. fragment and webView must be assigned before any method that
 * uses them runs.
 */
package com.selvetor.mix.jsmodel;

import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeHandler {
	/**
	 * Values for the "error" field of each reply; 0 means success.
	 */
	public static final int MNWEB_ERROR_OK = 0;
	public static final int MNWEB_ERROR_PARAM = 1;
	public static final int MNWEB_ERROR_METHOD_NOT_FOUND = 2;
	public static final int MNWEB_ERROR_UNKNOWN = 3;
	public static final int MNWEB_ERROR_PLUGIN = 10;
	
	
	private static String TAG = "BridgeHandler";
	public MNWebViewFragment fragment;

	public BridgeWebView webView;
	
	protected void onCreate() {
	};

	protected void onResume() {
	};

	protected void onPause() {
	};

	protected void onDestory() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * A request that is not JSON, lacks "method", or has a missing or non-object "data" gives
	 * MNWEB_ERROR_PARAM, and an unknown name gives MNWEB_ERROR_METHOD_NOT_FOUND. An exception
	 * thrown inside the invoked method arrives wrapped in InvocationTargetException and so gives
	 * MNWEB_ERROR_UNKNOWN.
	 */
	protected void handler(String origData, CallBackFunction function) {
		try {
			JSONObject jsonObject = new JSONObject(origData);
			String methodName = jsonObject.optString("method", null);
			if(methodName == null) {
				Log.e(TAG, "Parameter error, method missed!");
				callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
			}
			else {
				Class<?>[] argsClass = new Class[2];
				argsClass[0] = JSONObject.class;
				argsClass[1] = CallBackFunction.class;
				try {
	                // getMethod sees only public methods, inherited ones included, so a handler
	                // method must be public with exactly these two parameter types.
	                Method method = this.getClass().getMethod(methodName, argsClass);
	                if(method == null) {
	                	callbackFail(function, MNWEB_ERROR_METHOD_NOT_FOUND, 0, "");
	                }
	                else {
	                	method.invoke(this, jsonObject.getJSONObject("data"), function);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                System.out.println("Exception getting method: " + methodName + ".");
	                callbackFail(function, e instanceof NoSuchMethodException ? MNWEB_ERROR_METHOD_NOT_FOUND
	                		: e instanceof JSONException ? MNWEB_ERROR_PARAM : MNWEB_ERROR_UNKNOWN, 0, "");
	            }
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callbackFail(function, MNWEB_ERROR_PARAM, 0, "");
		}
	}
	
	/**
	 * Only key presence is checked, not value type, and an empty key list always passes.
	 */
	protected boolean checkParams(JSONObject data, ArrayList<String> paramKeys) {
		for(int i=0; i<paramKeys.size(); i++) {
			if(!data.has(paramKeys.get(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * For example, callbackFail(cb, 1, 0, "") sends
	 * {"error":1,"subError":0,"errMsg":"","data":{}}; a null callback sends nothing.
	 */
	protected void callbackFail(CallBackFunction callback, int error, int subError, String errMsg) {
		if(callback != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("error", error);
				jsonObject.put("subError", subError);
				jsonObject.put("errMsg", errMsg);
				jsonObject.put("data", new JSONObject());
				callback.onCallBack(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void callbackSuccess(CallBackFunction callback, JSONObject data) {
		if(callback != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("error", MNWEB_ERROR_OK);
				jsonObject.put("subError", 0);
				jsonObject.put("errMsg", "");
				jsonObject.put("data", data);
				callback.onCallBack(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
