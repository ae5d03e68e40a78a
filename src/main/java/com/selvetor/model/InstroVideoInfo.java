/*
 * Holds one video's icon and URL strings, filled from the videoIcon and videoUrl keys by initData,
 * which OtherBaseInfo calls once for each element of a user's myVideo array.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InstroVideoInfo {
	private String videoIcon;
	private String videoUrl;
	
	
	public void initData( JSONObject obj){
		try {
			setVideoIcon( obj.getString("videoIcon") );
			setVideoUrl( obj.getString("videoUrl") );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	public String getVideoIcon() {
		return videoIcon;
	}

	public void setVideoIcon(String videoIcon) {
		this.videoIcon = videoIcon;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	
	
}
