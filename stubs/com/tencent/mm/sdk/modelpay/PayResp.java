/* Stand-in for the WeChat SDK's PayResp (billing, not served by any registry). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
