/*
 * Builds a WeChat app payment request for one order and passes it straight to WXPayUtil.pay. The
 * constructor gathers the app and merchant ids, a random string and a timestamp in seconds, signs
 * them, and hands everything over, with the body and fee joined by a comma as extra data.
 */
package com.bravalor.hsh.trafficpartner.wxpay;

import android.app.Activity;

import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;

import java.util.Locale;
import java.util.Random;

/**
 * 微信支付：为订单准备支付请求（随机串、时间戳、签名），交给 WXPayUtil.pay 调起微信
 */
public class WXPayUtilNew {

	/**
	 * @param body 商品描述
	 * @param totalFee 金额（分）
	 * @param orderId 订单号
	 */
	public WXPayUtilNew(Activity act, String body, String totalFee, String orderId) {
		String appId = WXConstants.APP_ID;
		String partnerId = WXConstants.MCH_ID;
		// 预支付标识：用服务器的订单号
		String prepayId = orderId;
		String nonceStr = getNonceStr();
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The signature string lists the six fields in alphabetical order of name and then appends
		// key=. The MD5 digest of that string, uppercased, is the sign; Locale.US keeps the
		// uppercasing the same whatever the device locale is.
		String packageStr = "Sign=WXPay";
		// 签名：参数按名称排序，末尾加商户密钥，MD5后转大写
		String sign = EncryptionUtils.MD5("appid=" + appId + "&noncestr=" + nonceStr + "&package=" + packageStr
				+ "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp
				+ "&key=" + WXConstants.API_KEY).toUpperCase(Locale.US);
		// 附加数据，微信随支付结果原样带回
		String extData = body + "," + totalFee;
		WXPayUtil.pay(act, appId, partnerId, prepayId, nonceStr, timeStamp, packageStr, sign, extData);
	}

	/**
	 * 32位随机串
	 */
	private static String getNonceStr() {
		Random random = new Random();
		// The digest is taken of a random number below 10000 added to the nanosecond clock.
		return EncryptionUtils.MD5(String.valueOf(random.nextInt(10000) + System.nanoTime()));
	}
}
