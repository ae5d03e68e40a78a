/*
 * Holds one activity record as strings, filled from a server JSON object by initData and read back
 * through plain getters and setters. Most values are copied straight from top-level keys. The
 * intro and the cost sit inside strings that themselves hold JSON, so they are parsed a second
 * time. Every field is a String, including the ones named as counts, coordinates and flags, so
 * callers convert them where they need numbers.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesInfo {
	private String activityId;
	private String cityId;
	private String activityPosition;
	private String Latitude;
	private String longitude;
	private String activityTitle;
	private String activityIcon;
	private String activityIntro;
	private String activityPhone;
	private String activityOwner;
	private String activityStartTime;
	private String activityCost;
	private String readNum;
	private String applyNum;
	private String likeNum;
	private String isRecommend;
	private String releaseTime;
	private String isTop;
	
	
	/**
	 * Each getString throws JSONException when its key is absent. The catch only prints the trace,
	 * so fields set before the failing key keep their new values, and every later one keeps what
	 * it held before (null on a fresh object). The order of the calls below therefore decides
	 * which fields survive a partial record.
	 */
	public void initData( JSONObject obj){
		try {
			setActivityId(obj.getString("activityId"));
			setCityId(obj.getString("cityId"));
			setActivityPosition(obj.getString("activityPosition"));
			
			setActivityTitle(obj.getString("activityTitle"));
			setReadNum(obj.getString("readNum"));
			setApplyNum(obj.getString("applyNum"));
			setLikeNum(obj.getString("likeNum"));
			setIsRecommend(obj.getString("isRecommend"));
			setReleaseTime(obj.getString("releaseTime"));
			// The JSON key is lower-case latitude while the field is spelled Latitude; setLatitude
			// bridges the two.
			setLatitude(obj.getString("latitude"));
			setLongitude(obj.getString("longitude"));
			
			setActivityIcon(obj.getString("activityIcon"));
			setActivityStartTime(obj.getString("activityStartTime"));
			setIsTop(obj.getString("isTop"));
			
			// activityIntro arrives as a string holding a JSON object, so it is parsed again and
			// only its words member is kept. For example, the text {"words":"Bring water"} stores
			// Bring water. Text that is not valid JSON throws here and skips cost, phone and
			// owner.
			JSONObject Jinfo1 = new JSONObject(obj.getString("activityIntro"));
			setActivityIntro(Jinfo1.getString("words"));
			
			// The cost is read the same way from the activityInfo string, whose object must hold a
			// cost key; nothing else from activityInfo is stored.
			JSONObject Jinfo2 = new JSONObject(obj.getString("activityInfo"));
			setActivityCost(Jinfo2.getString("cost"));
			
			// Phone and owner come last, so they stay unset whenever either nested parse above
			// fails.
			setActivityPhone(obj.getString("activityPhone"));
			setActivityOwner(obj.getString("activityOwner"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop( String isTop ) {
		this.isTop = isTop;
	}
	public String getActivityStartTime() {
		return activityStartTime;
	}
	public void setActivityStartTime(String activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public String getActivityId() {
		return activityId;
	}


	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}


	public String getCityId() {
		return cityId;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	public String getActivityPosition() {
		return activityPosition;
	}


	public void setActivityPosition(String activityPosition) {
		this.activityPosition = activityPosition;
	}


	public String getLatitude() {
		return Latitude;
	}


	public void setLatitude(String latitude) {
		Latitude = latitude;
	}


	public String getLongitude() {
		return longitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	public String getActivityTitle() {
		return activityTitle;
	}


	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}


	public String getActivityIcon() {
		return activityIcon;
	}


	public void setActivityIcon(String activityIcon) {
		this.activityIcon = activityIcon;
	}


	public String getActivityIntro() {
		return activityIntro;
	}


	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}


	public String getActivityCost() {
		return activityCost;
	}


	public void setActivityCost(String activityCost) {
		this.activityCost = activityCost;
	}


	public String getActivityPhone() {
		return activityPhone;
	}


	public void setActivityPhone(String activityPhone) {
		this.activityPhone = activityPhone;
	}


	public String getActivityOwner() {
		return activityOwner;
	}


	public void setActivityOwner(String activityOwner) {
		this.activityOwner = activityOwner;
	}


	public String getReadNum() {
		return readNum;
	}


	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}


	public String getApplyNum() {
		return applyNum;
	}


	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}


	public String getLikeNum() {
		return likeNum;
	}


	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}


	public String getIsRecommend() {
		return isRecommend;
	}


	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}


	public String getReleaseTime() {
		return releaseTime;
	}


	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
}
