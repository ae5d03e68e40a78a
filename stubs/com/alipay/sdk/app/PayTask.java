/* Stand-in for Alipay's PayTask (billing, not served by any registry): never pays; every order answers "cancelled" (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={};result={}";
	}
}
