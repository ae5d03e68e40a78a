/* Stand-in for the WeChat SDK's PayReq (billing, not served by any registry). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String nonceStr;
	public String sign;
}
