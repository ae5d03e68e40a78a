/*
 * Starts a WeChat or an Alipay payment for the order that is passed into the constructor.
 * weiXinPay builds a PayReq from the static values in Constants and sends it to the WeChat app.
 * zhiFuBaoPay builds an order string from the constructor fields and runs PayTask on a new thread.
 * It reports success or failure to the PayMoneyListenner on the UI thread, so the listener must be
 * set before that result comes back.
 */
package com.selvetor.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selvetor.pay.weixin.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 发起微信、支付宝支付 **/
public class LaunchPay {
	private String appName, title, cost, orderNum;
	private Activity activity;
	private PayMoneyListenner payMoneyListenner;

	public interface PayMoneyListenner {
		public void returnPayResult(boolean result);
	}

	public LaunchPay(String appName, String title, String cost, String orderNum, Activity activity) {
		this.appName = appName;
		this.title = title;
		this.cost = cost;
		this.orderNum = orderNum;
		this.activity = activity;
	}

	public void setPayMoneyListenner(PayMoneyListenner payMoneyListenner) {
		this.payMoneyListenner = payMoneyListenner;
	}

	public void weiXinPay() {
		// Creates and registers the WeChat API handle with the app id from Constants; true asks
		// the SDK to check signatures.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		// The prepay id, nonce and sign are read from Constants at call time, so they must be
		// assigned before weiXinPay runs.
		req.prepayId = Constants.PREPAY_ID;
		req.nonceStr = Constants.NONCE_STR;
		req.sign = Constants.SIGN;
		api.sendReq(req);
	}

	public void zhiFuBaoPay() {
		// For example, orderNum "A1", title "t", appName "n" and cost "0.01" give
		// out_trade_no="A1"&subject="t"&body="n"&total_fee="0.01".
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + title + "\"&body=\"" + appName
				+ "\"&total_fee=\"" + cost + "\"";
		// PayTask.pay blocks until the payment ends, so it runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success only when the result text begins with resultStatus={9000}; any
						// other status reports false.
						payMoneyListenner.returnPayResult(result.startsWith("resultStatus={9000}"));
					}
				});
			}
		}).start();
	}
}
