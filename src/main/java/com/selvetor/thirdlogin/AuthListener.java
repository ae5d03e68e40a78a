/*
 * Receives the Weibo login result and passes the user's uid, screen name and avatar URL on to the
 * ThirdInfoInterface.
 */
package com.selvetor.thirdlogin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** 微博登录回调 **/
public class AuthListener implements WeiboAuthListener {
	private ThirdInfoInterface thirdInfo;

	public AuthListener(ThirdInfoInterface thirdInfo) {
		this.thirdInfo = thirdInfo;
	}

	@Override
	public void onComplete(Bundle values) {
		// Bundle.getString gives null for any of these keys that is missing, and that null is
		// passed on as it is.
		thirdInfo.getUserInfo(values.getString("uid"), values.getString("screen_name"),
				values.getString("profile_image_url"));
	}

	/**
	 * A cancelled login does nothing, so thirdInfo is not called.
	 */
	@Override
	public void onCancel() {

	}
}
