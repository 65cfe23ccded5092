/*
 * Shows the sign-in reward dialog, copying the sumDay and giveBean string extras into the day and
 * bean-count labels. The button returns RESULT_OK with returnValue "签到". Any touch that no view
 * handles closes the screen with no result set.
 */
package com.bravalor.hsh.trafficpartner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 签到对话框类
 * 
 */
public class AlertDialogSignIn extends Activity implements View.OnClickListener {
	private Button dialog_signin_btn;// 按钮
	private TextView dialog_signin_tv_modou;// 魔豆数
	private TextView dialog_signin_tv_day;// 天数

	/**
	 * Both are shown exactly as passed; a missing extra gives null, which setText shows as an
	 * empty label.
	 */
	private String sumDay;
	private String giveBean;
	
	public static final int REQUEST_CODE_SIGNIN = 1058;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alert_dialog_signin);

		getIntentValue();// 获得传递的值
		initView();
		doSomething();

	}

	/**
	 * 业务逻辑
	 */
	private void doSomething() {
		dialog_signin_tv_day.setText(sumDay);
		dialog_signin_tv_modou.setText(giveBean);
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		dialog_signin_btn = (Button) findViewById(R.id.dialog_signin_btn);
		dialog_signin_tv_day = (TextView) findViewById(R.id.dialog_signin_tv_day);
		dialog_signin_tv_modou = (TextView) findViewById(R.id.dialog_signin_tv_modou);
		dialog_signin_btn.setOnClickListener(this);
		
	}

	/**
	 * 获得Intent传过来的参数
	 */
	private void getIntentValue() {
		Intent intent = this.getIntent();
		sumDay = intent.getStringExtra("sumDay");
		giveBean = intent.getStringExtra("giveBean");
	}

	/**
	 * Unlike AlertDialog, an unhandled touch finishes this screen. Because setResult is not called
	 * here, the caller receives RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_signin_btn:
			this.setResult(RESULT_OK, new Intent().putExtra("returnValue",
					"签到"));
			this.finish();
			break;
		}
	}
}
