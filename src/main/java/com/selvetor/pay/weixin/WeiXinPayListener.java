/*
 * Callback that is given true or false when a WeChat payment ends.
 */
package com.selvetor.pay.weixin;

/** 微信支付结果 **/
public interface WeiXinPayListener {
	public void payEnd(boolean result);
}
