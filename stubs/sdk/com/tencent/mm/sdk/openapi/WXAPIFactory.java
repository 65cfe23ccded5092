// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not rebuilt here). WeChat is never
// installed here, so nothing can be paid: isWXAppInstalled is false and sendReq sends nothing.
// handleIntent delivers the answer that an Intent carries (extras
// "wx_command_type", "wx_errcode"), to the handler's onResp. Without "wx_errcode" the answer is
// -1 (error), never 0 (paid): only a caller's own Intent, such as a test's, can say paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_command_type")) {
					return false;
				}
				final int type = intent.getIntExtra("wx_command_type", 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("wx_errcode", -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
