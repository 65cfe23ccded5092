// Stand-in for the WeChat SDK's BaseResp (the SDK is not rebuilt here): the answer that WeChat
// delivers to IWXAPIEventHandler.onResp. errCode 0 is paid, -1 error, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	/** 5 is the answer to a pay request */
	public abstract int getType();
}
