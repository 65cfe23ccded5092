/*
 * Starts a WeChat payment from order fields the caller already has. It first checks that WeChat is
 * installed and that it supports payment, and each failed check shows a toast instead of sending
 * the request.
 */
package com.bravalor.hsh.trafficpartner.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtil {
	
	public static void pay(Activity act, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
			String packageStr, String sign, String extData){
		if(!checkWXAppInstalled(act)){
			Toast.makeText(act, "请安装微信", Toast.LENGTH_SHORT).show();
		}else{
			if(!checkWXPay(act)){
				Toast.makeText(act, "微信版本不支持支付", Toast.LENGTH_SHORT).show();
			}else{
				// The request's appId comes from the argument, while registration uses
				// WXConstants.APP_ID, and each helper here builds its own API instance.
				IWXAPI api = WXAPIFactory.createWXAPI(act, null);
				api.registerApp(WXConstants.APP_ID);
				Toast.makeText(act, "获取订单中...", Toast.LENGTH_SHORT).show();
				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.packageValue = packageStr;
				req.sign = sign;
				req.extData = extData;
				Toast.makeText(act, "正常调起支付", Toast.LENGTH_SHORT).show();
				api.sendReq(req);
			}
			
		}
	}
	
	private static boolean checkWXPay(Activity act){
		IWXAPI api = WXAPIFactory.createWXAPI(act, null);
		api.registerApp(WXConstants.APP_ID);
		// Payment counts as supported only when the reported API level is at least this threshold.
		return (api.getWXAppSupportAPI() >= 0x22000001); 
	}
	
	private static boolean checkWXAppInstalled(Activity act){
		IWXAPI api = WXAPIFactory.createWXAPI(act, null);
		api.registerApp(WXConstants.APP_ID);
		
		return api.isWXAppInstalled();
	}

}
