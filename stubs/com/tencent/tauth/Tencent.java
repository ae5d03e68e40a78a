/* Stand-in for the QQ connect SDK's Tencent (not served by any registry): login answers on the main thread with selvetor.signin.qq = "id|nickname|iconUrl", or cancels when unset. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {
	private QQToken token;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		String who = System.getProperty("selvetor.signin.qq");
		final QQToken signedIn = who == null ? null : new QQToken(who.split("\\|", -1));
		token = signedIn;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (signedIn == null)
					listener.onCancel();
				else
					listener.onComplete(new JSONObject(Collections.singletonMap("openid", signedIn.identity[0])));
			}
		});
	}

	public QQToken getQQToken() {
		return token;
	}
}
