/*
 * Holds the values that LaunchPay.weiXinPay copies into its request; the three non-final fields
 * can be assigned at run time.
 */
package com.selvetor.pay.weixin;

/** 微信支付参数 **/
public class Constants {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	public static String NONCE_STR = "";
	public static String PREPAY_ID = "";
	public static String SIGN = "";
}
