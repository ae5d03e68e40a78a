/* Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): sign-in answers with selvetor.signin.weixin = "id|nickname|iconUrl" (cancelled when unset), payment always answers cancelled; each answer starts the app's wxapi activity on the main thread. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				final Intent intent = new Intent();
				intent.putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
				if (req instanceof PayReq) {
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra("pay", true);
				} else {
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
					String who = System.getProperty("selvetor.signin.weixin");
					if (who != null) {
						String[] p = who.split("\\|", -1);
						intent.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
						intent.putExtra("openId", p[0]).putExtra("nickname", p[1]).putExtra("headimgurl", p[2]);
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				if (intent.getBooleanExtra("pay", false)) {
					// Billing: a pay answer is always unpaid, whatever the intent says.
					resp = new PayResp();
					resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				} else {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.nickname = intent.getStringExtra("nickname");
					auth.headimgurl = intent.getStringExtra("headimgurl");
					resp = auth;
					resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
				}
				resp.openId = intent.getStringExtra("openId");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
