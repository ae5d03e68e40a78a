package com.selvetor.model;

/**
 * One user who liked a video: id and avatar.
 */
public class UserIdAndIcon {
	private String userId;
	private String userIcon;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
