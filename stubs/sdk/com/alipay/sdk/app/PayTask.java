// Stand-in for the Alipay SDK's PayTask (the SDK is not rebuilt here). Nothing can be paid:
// every order comes back with status 4000 (the order was not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Must not run on the main thread; answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Ignores both arguments; Alipay's pay submits orderInfo.
		return "resultStatus={4000};memo={订单未支付};result={}";
	}
}
