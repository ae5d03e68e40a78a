/*
 * Receives a WeChat SDK payment result. onCreate passes the launching intent to the SDK, which
 * reports to onResp, and then the activity finishes. onResp turns the error code into success
 * (ERR_OK) or failure for the listener stored by setPayEnd, and drops the result when none is set.
 */
package com.selvetor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.selvetor.pay.weixin.Constants;
import com.selvetor.pay.weixin.WeiXinPayListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信支付回调 **/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static WeiXinPayListener payListener;

	public static void setPayEnd(WeiXinPayListener weiXinPayListener) {
		payListener = weiXinPayListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID, true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (payListener != null) {
			payListener.payEnd(resp.errCode == BaseResp.ErrCode.ERR_OK);
		}
	}
}
