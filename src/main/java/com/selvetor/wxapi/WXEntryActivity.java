/*
 * Receives the result of a WeChat SDK sign-in. onCreate hands the launching intent to the SDK,
 * which calls onResp on this activity, and then the activity finishes. A successful response is
 * passed on as open id, nickname and avatar URL to the listener stored by the static getThirdInfo,
 * which must be set before that response arrives.
 */
package com.selvetor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.selvetor.pay.weixin.Constants;
import com.selvetor.thirdlogin.ThirdInfoInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信登录回调 **/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static ThirdInfoInterface thirdInfo;

	public static void getThirdInfo(ThirdInfoInterface thirdInfoInterface) {
		thirdInfo = thirdInfoInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID, true).handleIntent(getIntent(), this);
		// The activity closes in the same onCreate that dispatches the intent, so it never stays
		// on screen.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// Only a successful response is cast, so this assumes it answers a SendAuth request.
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			thirdInfo.getUserInfo(resp.openId, authResp.nickname, authResp.headimgurl);
		}
	}
}
