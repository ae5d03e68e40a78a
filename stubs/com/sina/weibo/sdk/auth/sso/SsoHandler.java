/* Stand-in for the Weibo SDK's SsoHandler (not served by any registry): authorize answers on the main thread with selvetor.signin.weibo = "id|nickname|iconUrl" as uid, screen_name, profile_image_url, or cancels when unset. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String who = System.getProperty("selvetor.signin.weibo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (who == null) {
					listener.onCancel();
					return;
				}
				String[] p = who.split("\\|", -1);
				Bundle values = new Bundle();
				values.putString("uid", p[0]);
				values.putString("screen_name", p[1]);
				values.putString("profile_image_url", p[2]);
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
