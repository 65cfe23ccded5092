/*
 * Builds an Alipay order string from the caller's order fields and runs the Alipay SDK payment on
 * a background thread. It then pulls the resultStatus code out of the returned text and reports it
 * to an AliPayListener on the main thread. Creating the object starts the payment at once, so the
 * listener must be ready before the constructor is called. Every payment ends in exactly one
 * listener call.
 */
package com.bravalor.hsh.trafficpartner.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：用订单信息调起支付宝，按返回的状态码回调监听
 */
public class AliPayUtil {
	/** 商户PID */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private AliPayListener listener;

	/**
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额（元）
	 * @param orderId 订单号
	 * @param notifyUrl 支付宝通知商户服务器的地址
	 */
	public AliPayUtil(Activity activity, String subject, String body, String price, String orderId,
			String notifyUrl, AliPayListener listener) {
		this.activity = activity;
		this.listener = listener;
		// Payment starts inside the constructor. From then on the listener may be called at any
		// time, always on the main looper.
		pay(getOrderInfo(subject, body, price, orderId, notifyUrl));
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo(String subject, String body, String price, String orderId, String notifyUrl) {
		// Each value is wrapped in double quotes and the pairs are joined with &. Values are
		// inserted exactly as passed, with no escaping.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		// 30分钟内未付款则关闭交易
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * 支付宝要求在子线程中调用，结果回到主线程处理
	 */
	private void pay(final String orderInfo) {
		// The handler is bound to the main looper, so the listener runs on the UI thread even
		// though the result arrives on a worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// PayTask.pay blocks this worker thread until the Alipay flow returns its result
				// text.
				final String result = payTask.pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(getResultStatus(result));
					}
				});
			}
		}).start();
	}

	/**
	 * 从 resultStatus={9000};memo={...};result={...} 中取出状态码
	 */
	private static String getResultStatus(String result) {
		// Null input, or text with no matching part, yields "". onResult maps that to
		// payUnknownError.
		if (result == null) {
			return "";
		}
		// Example: "resultStatus={9000};memo={};result={x}" splits into three parts. The first
		// starts with the prefix and ends with "}", so "9000" is returned.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return "";
	}

	/**
	 * The constant is on the left of equals, so a null or empty status falls through to
	 * payUnknownError instead of throwing.
	 */
	private void onResult(String resultStatus) {
		if ("9000".equals(resultStatus)) {// 支付成功
			listener.paySuccess();
		} else if ("8000".equals(resultStatus)) {// 支付结果确认中
			listener.payResultConfirm();
		} else if ("4000".equals(resultStatus)) {// 订单支付失败
			listener.payFail();
		} else if ("6001".equals(resultStatus)) {// 用户中途取消
			listener.payUserCancel();
		} else if ("6002".equals(resultStatus)) {// 网络连接出错
			listener.payNetError();
		} else {// 其余均为未知错误
			listener.payUnknownError();
		}
	}

	/**
	 * 支付结果监听
	 */
	public interface AliPayListener {
		void paySuccess();

		void payFail();

		void payNetError();

		void payUserCancel();

		void payResultConfirm();

		void payUnknownError();
	}
}
