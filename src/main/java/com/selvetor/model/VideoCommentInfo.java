/*
 * Holds one comment read from a JSON object: author nick name, avatar, text and time.
 */
package com.selvetor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment of a video's comment list.
 */
public class VideoCommentInfo {
	private String nickName;
	private String icon;
	private String content;
	private String commentTime;

	public void initData(JSONObject obj) {
		// The first missing key stops the reading there; earlier fields keep their new values and
		// later fields keep their old ones.
		try {
			nickName = obj.getString("nickName");
			icon = obj.getString("icon");
			content = obj.getString("content");
			commentTime = obj.getString("commentTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTime() {
		return commentTime;
	}
}
