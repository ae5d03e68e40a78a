/*
 * Holds one user of a red-people list, read from a JSON object.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user of a red-people list.
 */
public class RedPeopleInfo {
	private String userId;
	private String nickName;
	private String icon;
	private String isAttendtion;

	public void initData(JSONObject obj) {
		// getString throws on the first missing key; fields read before it keep their new values,
		// and the rest stay as they were.
		try {
			userId = obj.getString("userId");
			nickName = obj.getString("nickName");
			icon = obj.getString("icon");
			isAttendtion = obj.getString("isAttendtion");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsAttendtion() {
		return isAttendtion;
	}
}
