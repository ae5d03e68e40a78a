/*
 * Holds one interest entry as strings, filled by initData from a server JSON object and read
 * through plain getters and setters. The icon comes as a nested JSON string and is split into url,
 * width and height.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestInfo {
	private String id;
	private String interestName;
	private String interestIcon;
	private String interestIconWidth;
	private String interestIconHeight;
	private String interestIntro;
	private String sort;
	
	/**
	 * Name, intro and sort are set before the icon is parsed. A bad interestIcon string leaves
	 * them filled and the icon fields unset, with the exception only printed.
	 */
	public void initData( JSONObject obj){
		try {
			setId( obj.getString("id") );
			setInterestName( obj.getString("interestName") );
			setInterestIntro( obj.getString("interestIntro") );
			setSort( obj.getString("sort") );
			
			// interestIcon is text holding a JSON object; its url, image_width and image_height
			// members are each required, or the later ones stay unset.
			JSONObject Jinfo = new JSONObject(obj.getString("interestIcon"));
			setInterestIcon(Jinfo.getString("url"));
			setInterestIconWidth(Jinfo.getString("image_width"));
			setInterestIconHeight(Jinfo.getString("image_height"));
			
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
	public String getInterestName() {
		return interestName;
	}
	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}
	public String getInterestIcon() {
		return interestIcon;
	}
	public void setInterestIcon(String interestIcon) {
		this.interestIcon = interestIcon;
	}
	public String getInterestIconWidth() {
		return interestIconWidth;
	}
	public void setInterestIconWidth(String interestIconWidth) {
		this.interestIconWidth = interestIconWidth;
	}
	public String getInterestIconHeight() {
		return interestIconHeight;
	}
	public void setInterestIconHeight(String interestIconHeight) {
		this.interestIconHeight = interestIconHeight;
	}
	public String getInterestIntro() {
		return interestIntro;
	}
	public void setInterestIntro(String interestIntro) {
		this.interestIntro = interestIntro;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
	
}
