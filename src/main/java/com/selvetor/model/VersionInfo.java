/*
 * Holds the newest version the server reports: its name, notes and download address.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version the server offers.
 */
public class VersionInfo {
	private String versionName;
	private String updateInfo;
	private String updateUrl;

	public void initData(JSONObject obj) {
		// Fields are read in order, and the first missing key leaves it and every later field
		// unchanged.
		try {
			versionName = obj.getString("versionName");
			updateInfo = obj.getString("updateInfo");
			updateUrl = obj.getString("updateUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
