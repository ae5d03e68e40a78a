/* Stand-in for the QQ connect SDK's UserInfo (not served by any registry): answers the signed-in nickname and icon on the main thread. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Map<String, String> info = new HashMap<String, String>();
				info.put("nickname", token.identity[1]);
				info.put("figureurl_qq_1", token.identity[2]);
				listener.onComplete(new JSONObject(info));
			}
		});
	}
}
