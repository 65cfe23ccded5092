/*
 * Callback shape passed to CommonThread.doPost, which receives the raw reply string in onSuccess
 * or onFail.
 */
package com.bravalor.hsh.trafficpartner.interfaces;

/**
 * 线程请求 回调接口
 * 
 */
public interface ThreadInterfaceObj {
	interface doPost {
	}

	/**
	 * 请求成功的监听
	 */
	interface OnSuccessListener {
		/** 成功 */
		void onSuccess(String result);

		/** 失败 */
		void onFail(String result);
	}

}
