/*
 * Shows the result of a WeChat payment. The WeChat SDK delivers a result intent to onCreate or
 * onNewIntent, and api.handleIntent passes it to onResp. onResp then fills the alert layout with a
 * message chosen by the response error code. The layout must be set before handleIntent runs,
 * because onResp looks up its views at that point. The OK button also closes PaymentActivity
 * through AppManager, while cancel closes only this screen.
 */
package com.bravalor.hsh.trafficpartner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.PaymentActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.base.AppManager;
import com.bravalor.hsh.trafficpartner.wxpay.WXConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private Button wx_alert_btn_ok;
    private Button wx_alert_btn_cancel;
    private TextView wx_alert_message;
    private TextView wx_alert_title;
        
    private IWXAPI api;
    
    /**
     * 此Activity仅仅接收回调，不需要发起请求
     */
    public static final int REQUEST_CODE_WXPAY = 99729;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.wx_pay_result);
    	
		// The same handler instance receives the first intent here and any later ones from
		// onNewIntent.
		api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, WXConstants.APP_ID);
        api.handleIntent(getIntent(), this);
	}
	
	/**
	 * This must run before any view field is used, and onResp calls it on each response, so the
	 * fields are looked up again every time.
	 */
	private void initView(){
		wx_alert_btn_ok = (Button)findViewById(R.id.wx_alert_btn_ok);
		wx_alert_btn_cancel = (Button)findViewById(R.id.wx_alert_btn_cancel);
		wx_alert_message = (TextView)findViewById(R.id.wx_alert_message);
		wx_alert_title = (TextView)findViewById(R.id.wx_alert_title);
		wx_alert_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManager.getAppManager().finishActivity(PaymentActivity.class);
				WXPayEntryActivity.this.finish();
			}
		});
		wx_alert_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WXPayEntryActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true skips Activity's default handling, which can finish a dialog-style window
		// on an outside touch, so only the buttons close this screen.
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		// Storing the new intent keeps getIntent in step with the result now being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		initView();
		// 5: pay response
		if (resp.getType() == 5) {
			// Codes 0, -1 and -2 get fixed texts, and any other code, for example 3, is shown as
			// "3" inside the same format string.
			if(resp.errCode == -2){
				wx_alert_message.setText(getString(R.string.pay_result_callback_msg, "用户取消支付"));
			}else if(resp.errCode == -1){
				wx_alert_message.setText(getString(R.string.pay_result_callback_msg, "支付错误"));
			}else if(resp.errCode == 0){
				wx_alert_message.setText(getString(R.string.pay_result_callback_msg, "支付成功"));
			}else{
				wx_alert_message.setText(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			}

		}
	}
	
}
