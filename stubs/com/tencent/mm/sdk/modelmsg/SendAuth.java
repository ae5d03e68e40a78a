/* Stand-in for the WeChat SDK's SendAuth (not served by any registry); Resp also carries the user info WeChat would answer for its code. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String nickname;
		public String headimgurl;
	}
}
