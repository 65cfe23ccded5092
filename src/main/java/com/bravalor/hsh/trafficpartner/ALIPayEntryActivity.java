/*
 * Shows the outcome of a payment in a title-less, dialog-style screen. onCreate inflates the
 * layout, initView binds the buttons, and doSomething turns the "errCode" string extra into a
 * status line. The OK button also closes PaymentActivity through AppManager, while Cancel closes
 * only this screen.
 */
package com.bravalor.hsh.trafficpartner;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.base.AppManager;

public class ALIPayEntryActivity extends Activity {
	private Button alipay_alert_btn_ok;// 确认按钮
	private Button alipay_alert_btn_cancel;// 取消按钮
	private TextView alipay_alert_message;// 信息内容控件
	private TextView alipay_alert_title;// 标题控件

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alipay_entry);

		initView();
		doSomething();

	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		alipay_alert_btn_ok = (Button) findViewById(R.id.alipay_alert_btn_ok);
		alipay_alert_btn_cancel = (Button) findViewById(R.id.alipay_alert_btn_cancel);
		// 信息内容控件
		alipay_alert_message = (TextView) findViewById(R.id.alipay_alert_message);
		// 标题控件
		alipay_alert_title = (TextView) findViewById(R.id.alipay_alert_title);
		// 单击确定同时关闭支付页面
		alipay_alert_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// AppManager closes PaymentActivity before this screen finishes, so confirming
				// leaves the payment page too; Cancel returns to it instead.
				AppManager.getAppManager().finishActivity(PaymentActivity.class);
				ALIPayEntryActivity.this.finish();
			}
		});
		alipay_alert_btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ALIPayEntryActivity.this.finish();
			}
		});
	}

	/**
	 * 判断errcode返回信息
	 */
	private void doSomething() {

		// The extra is read again for each branch and compared as text. The matched status phrase
		// fills the pay_result_callback_msg format string, and any code not listed falls to the
		// last branch.
		if (this.getIntent().getStringExtra("errCode").equals("6001")) {// 用户取消支付
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"用户取消支付"));

		} else if (this.getIntent().getStringExtra("errCode").equals("4000")) {// 支付错误
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"支付错误"));

		} else if (this.getIntent().getStringExtra("errCode").equals("9000")) {// 支付成功
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"支付成功"));

		} else if (this.getIntent().getStringExtra("errCode").equals("6002")) {// 网络连接出错
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"网络连接出错"));

		} else if (this.getIntent().getStringExtra("errCode").equals("8000")) {// 支付结果确认中
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"支付结果确认中"));

		} else {// 其余均为未知错误
			alipay_alert_message.setText(getString(R.string.pay_result_callback_msg,
					"未知错误"));

		}
	}

	/**
	 * Returning true without calling super skips Activity's default handling, so a touch that no
	 * view takes never closes this screen; only the two buttons do.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
