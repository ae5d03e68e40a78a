package com.selvetor.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, one instance for the whole app. initData fills it from the login or
 * register reply, setUserBaseInfo from the user's entry of the base-info reply.
 */
public class MySelfInfo {
	private static MySelfInfo instance;

	private boolean bHasData = false;
	private String userId;
	private String token;
	private String icon;
	private String videoAuditStatu;
	private String withdrawalPassword = "";

	public JSONArray interestsArr;
	public JSONArray focusUserIdArr = new JSONArray();
	public JSONArray focusVideoArr = new JSONArray();

	public static MySelfInfo getInstance() {
		if (instance == null) {
			instance = new MySelfInfo();
		}
		return instance;
	}

	public static void setInstance(MySelfInfo info) {
		instance = info;
	}

	/**
	 * The login reply's userObj: userId and token. A filled user counts as signed in.
	 */
	public void initData(JSONObject obj) {
		try {
			userId = obj.getString("userId");
			token = obj.getString("token");
			setbHasData(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user's own entry of client/getClientObjWithUserIds. The lists come as strings holding
	 * JSON arrays, as OtherBaseInfo reads them.
	 */
	public void setUserBaseInfo(JSONObject obj) {
		try {
			icon = obj.getString("icon");
			videoAuditStatu = obj.getString("videoAuditStatu");
			withdrawalPassword = obj.getString("withdrawalPassword");
			interestsArr = new JSONArray(obj.getString("interests"));
			focusUserIdArr = new JSONArray(obj.getString("focusUserId"));
			focusVideoArr = new JSONArray(obj.getString("focusVideo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether id stands in the given list of followed ids.
	 */
	public boolean isAttentionId(String id, JSONArray arr) {
		if (arr == null || id == null) {
			return false;
		}
		for (int i = 0; i < arr.length(); i++) {
			if (id.equals(arr.optString(i))) {
				return true;
			}
		}
		return false;
	}

	public boolean isbHasData() {
		return bHasData;
	}

	public void setbHasData(boolean bHasData) {
		this.bHasData = bHasData;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getIcon() {
		return icon;
	}

	public String getVideoAuditStatu() {
		return videoAuditStatu;
	}

	public void setVideoAuditStatu(String videoAuditStatu) {
		this.videoAuditStatu = videoAuditStatu;
	}

	public String getWithdrawalPassword() {
		return withdrawalPassword;
	}

	public void setWithdrawalPassword(String withdrawalPassword) {
		this.withdrawalPassword = withdrawalPassword;
	}
}
