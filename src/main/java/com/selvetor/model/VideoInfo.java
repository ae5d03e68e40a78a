/*
 * Parses one video object into plain string fields plus a list of users who liked it. initData
 * reads the fields in order. It parses videoCoordinates a second time, because the server sends it
 * as text that holds a JSON object. It then rebuilds idAndIconsList from the likeUsers array.
 * Every getter returns the stored value as it is, with numbers and coordinates kept as strings.
 */
package com.selvetor.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video of the lists and of the detail screen. videoCoordinates comes as a string holding
 * {longitude, latitude}, and likeUsers as a JSON array of {userId, icon}.
 */
public class VideoInfo {
	private String videoId;
	private String videoTitle;
	private String videoInfo;
	private String videoUrl;
	private String videoPhoto;
	private String videoOwner;
	private String nickName;
	private String icon;
	private String likeNum;
	private String commentNum;
	private String releaseTime;
	private String latitude;
	private String longitude;
	/**
	 * The getter returns this same list object, so changes made through it are seen by later
	 * readers.
	 */
	private List<UserIdAndIcon> idAndIconsList = new ArrayList<UserIdAndIcon>();

	public void initData(JSONObject obj) {
		// A JSONException at any step ends the parse; the fields before it keep their new values.
		// For example, a missing "releaseTime" leaves it, the coordinates and the like list as
		// they were.
		try {
			videoId = obj.getString("videoId");
			videoTitle = obj.getString("videoTitle");
			videoInfo = obj.getString("videoInfo");
			videoUrl = obj.getString("videoUrl");
			videoPhoto = obj.getString("videoPhoto");
			videoOwner = obj.getString("videoOwner");
			nickName = obj.getString("nickName");
			icon = obj.getString("icon");
			likeNum = obj.getString("likeNum");
			commentNum = obj.getString("commentNum");
			releaseTime = obj.getString("releaseTime");
			// A second parse is needed because the value is a string; for example,
			// "{\"longitude\":\"120.1\",\"latitude\":\"30.2\"}" gives latitude "30.2" and
			// longitude "120.1".
			JSONObject coordinates = new JSONObject(obj.getString("videoCoordinates"));
			latitude = coordinates.getString("latitude");
			longitude = coordinates.getString("longitude");
			// Unlike videoCoordinates, likeUsers must be a real JSON array; a string here throws.
			JSONArray likeUsers = obj.getJSONArray("likeUsers");
			// Cleared before the loop, so calling initData again does not append duplicates; an
			// exception earlier in the parse leaves the old list in place.
			idAndIconsList.clear();
			for (int i = 0; i < likeUsers.length(); i++) {
				UserIdAndIcon idAndIcon = new UserIdAndIcon();
				idAndIcon.setUserId(likeUsers.getJSONObject(i).getString("userId"));
				idAndIcon.setUserIcon(likeUsers.getJSONObject(i).getString("icon"));
				idAndIconsList.add(idAndIcon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoInfo() {
		return videoInfo;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoPhoto() {
		return videoPhoto;
	}

	public String getVideoOwner() {
		return videoOwner;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public List<UserIdAndIcon> getIdAndIconsList() {
		return idAndIconsList;
	}
}
