/*
 * Holds one banner entry as strings, filled by initData from a server JSON object and read through
 * plain getters and setters. The image details arrive as a nested JSON string, which initData
 * parses separately into url, width and height.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo {
	private String id;
	private String bannerIcon;
	private String bannerIconWidth;
	private String bannerIconHeight;
	private String bannerType;
	private String bannerParam;
	private String sort;

	/**
	 * Id, type, param and sort are set first. A broken bannerIcon string therefore leaves those
	 * four filled and the three image fields untouched. A missing key anywhere stops the rest, and
	 * the exception is only printed.
	 */
	public void initData(JSONObject obj){
		try {
			setId(obj.getString("id") );	
			setBannerType( obj.getString("bannerType") );
			setBannerParam( obj.getString("bannerParam") );
			setSort( obj.getString("sort") );
			
			// bannerIcon is a string holding a JSON object with url, image_width and image_height;
			// the two sizes are stored as strings, not numbers.
			JSONObject Jinfo = new JSONObject( obj.getString("bannerIcon") );
			setBannerIcon(Jinfo.getString("url"));
			setBannerIconWidth(Jinfo.getString("image_width"));
			setBannerIconHeight(Jinfo.getString("image_height"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBannerIcon() {
		return bannerIcon;
	}
	public void setBannerIcon(String bannerIcon) {
		this.bannerIcon = bannerIcon;
	}
	public String getBannerIconWidth() {
		return bannerIconWidth;
	}
	public void setBannerIconWidth(String bannerIconWidth) {
		this.bannerIconWidth = bannerIconWidth;
	}
	public String getBannerIconHeight() {
		return bannerIconHeight;
	}
	public void setBannerIconHeight(String bannerIconHeight) {
		this.bannerIconHeight = bannerIconHeight;
	}
	public String getBannerType() {
		return bannerType;
	}
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}
	public String getBannerParam() {
		return bannerParam;
	}
	public void setBannerParam(String bannerParam) {
		this.bannerParam = bannerParam;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
}
