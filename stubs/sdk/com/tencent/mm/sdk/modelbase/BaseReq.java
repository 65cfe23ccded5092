// Stand-in for the WeChat SDK's BaseReq (the SDK is not rebuilt here): the base of the requests
// that the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
