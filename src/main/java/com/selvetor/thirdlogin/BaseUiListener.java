/*
 * Tencent login listener: on a login response it reads the openid, then requests the user profile
 * through the same Tencent instance. It passes the openid, nickname and the figureurl_qq_1 avatar
 * URL to ThirdInfoInterface. Cancel and error at either step do nothing, so the callback fires
 * only when both steps complete.
 */
package com.selvetor.thirdlogin;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 第三方登录
 */
public class BaseUiListener implements IUiListener {
	private Activity context;
	private Tencent mTencent;
	private ThirdInfoInterface thirdInfo;

	public BaseUiListener(Activity context, Tencent mTencent,
			ThirdInfoInterface thirdInfo) {
		this.context = context;
		this.mTencent = mTencent;
		this.thirdInfo = thirdInfo;
	}

	public void onComplete(Object response) {
		JSONObject responseJsonobject = (JSONObject) response;
		final String openid = responseJsonobject.optString("openid");
		responseJsonobject.optString("access_token");
		responseJsonobject.optString("expires_in");
		// The profile request is made with the token mTencent holds, not with values read from
		// this response.
		QQToken qqToken = mTencent.getQQToken();
		UserInfo info = new UserInfo(context, qqToken);
		info.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError arg0) {

			}

			@Override
			public void onComplete(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				final String nickname = jsonObject.optString("nickname");
				final String figureurl_qq_1 = jsonObject
						.optString("figureurl_qq_1");
				thirdInfo.getUserInfo(openid, nickname, figureurl_qq_1);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	public void onCancel() {

	}

	@Override
	public void onError(UiError arg0) {

	}
}
