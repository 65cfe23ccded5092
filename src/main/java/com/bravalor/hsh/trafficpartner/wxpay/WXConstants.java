/*
 * Holds the WeChat app id, API key and merchant number that the payment code reads.
 */
package com.bravalor.hsh.trafficpartner.wxpay;

public class WXConstants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";
	/** 商户号 */
	public static final String MCH_ID = "YOUR_MCH_ID";

}
