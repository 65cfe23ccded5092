/*
 * A general dialog-style screen showing a title, a message, an optional text field and an optional
 * cancel button, each switched on by boolean extras named by the public static keys. onCreate must
 * call getIntentValue before initView, since initView applies the input type read there.
 * doSomething then sets visibility and decides what OK returns. OK finishes with RESULT_OK and the
 * chosen text in the returnValue extra; Cancel finishes without a result.
 */
package com.bravalor.hsh.trafficpartner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

/**
 * 对话框类 (警告提示 和填写内容)
 * 
 */
public class AlertDialog extends Activity implements View.OnClickListener {
	private Button alert_btn_ok;// 确认按钮
	private Button alert_btn_cancel;// 取消按钮
	private EditText alert_edit;// 输入框控件
	private TextView alert_message;// 信息内容控件
	private TextView alert_title;// 标题控件

	private boolean isCancel_value;// 是否有取消按钮
	private boolean isEditText_value;// 是否有输入框
	private boolean isMsg_value;// 是否有信息内容
	private boolean isTitle_value;// 是否有标题

	private String edit_hint_value;// 编辑框默认提示信息
	private String msg_value;// 信息内容
	private String title_value;// 标题信息

	/**
	 * Set by doSomething. When both the message and the field are enabled, the field check runs
	 * last, so 2 wins. If neither is enabled, it stays -1 and OK does nothing.
	 */
	private int currentView = -1;// 1：返回信息内容，2：返回输入框内容
	/**
	 * 123456789 marks that no edit_type extra was given; any other value is passed to setInputType
	 * as is.
	 */
	private int edit_type_value = 123456789;// 123456789表示未指定输入类型
	public static String isMsg = "isMsg";
	public static String msg = "msg";
	public static String isTitle = "isTitle";
	public static String title = "title";
	public static String isCancel = "isCancel";
	public static String isEditText = "isEditText";
	public static String edit_hint = "edit_hint";
	public static String edit_type = "edit_type";

	/** 获取文本值的请求码 **/
	public static final int REQUEST_CODE_TEXT = 111;
	/** 获取编辑框值的请求码 **/
	public static final int REQUEST_CODE_EDIT = 222;
	/** 获取编辑框值(数字输入)的请求码 **/
	public static final int REQUEST_CODE_EDIT1 = 333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alert_dialog);

		getIntentValue();// 获得传递的值
		initView();
		doSomething();

		// 事件监听
		alert_btn_cancel.setOnClickListener(this);
		alert_btn_ok.setOnClickListener(this);
	}

	/**
	 * 业务逻辑
	 */
	private void doSomething() {
		if (isCancel_value) {
			alert_btn_cancel.setVisibility(View.VISIBLE);
		} else {
			alert_btn_cancel.setVisibility(View.GONE);
		}
		if (isMsg_value) {// 有信息内容
			alert_message.setVisibility(View.VISIBLE);
			alert_message.setText(msg_value);
			currentView = 1;
		} else {
			alert_message.setVisibility(View.GONE);
		}
		if (isEditText_value) {// 有输入框内容
			alert_edit.setVisibility(View.VISIBLE);
			alert_edit.setHint(edit_hint_value);
			currentView = 2;
		} else {
			alert_edit.setVisibility(View.GONE);
		}
		if (isTitle_value) {// 有标题
			alert_title.setVisibility(View.VISIBLE);
			alert_title.setText(title_value);
		} else {
			alert_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		alert_btn_cancel = (Button) findViewById(R.id.alert_btn_cancel);
		alert_btn_ok = (Button) findViewById(R.id.alert_btn_ok);
		alert_edit = (EditText) findViewById(R.id.alert_edit);
		alert_message = (TextView) findViewById(R.id.alert_message);
		alert_title = (TextView) findViewById(R.id.alert_title);
		if (edit_type_value != 123456789) {
			alert_edit.setInputType(edit_type_value);
		}
	}

	/**
	 * 获得Intent传过来的参数
	 */
	private void getIntentValue() {
		Intent intent = this.getIntent();
		isCancel_value = intent.getBooleanExtra(isCancel, false);
		isEditText_value = intent.getBooleanExtra(isEditText, false);
		isMsg_value = intent.getBooleanExtra(isMsg, false);
		isTitle_value = intent.getBooleanExtra(isTitle, false);
		edit_hint_value = intent.getStringExtra(edit_hint);
		msg_value = intent.getStringExtra(msg);
		title_value = intent.getStringExtra(title);
		// An empty or missing title falls back to 提示, but the title is only shown when isTitle is
		// true.
		if (StringUtils.isEmpty(title_value)) {
			title_value = "提示";
		}
		edit_type_value = intent.getIntExtra(edit_type, 123456789);
	}

	/**
	 * Returning true without super skips Activity's default close-on-outside-touch, so only the
	 * buttons close this screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_btn_cancel:
			finish();
			break;
		case R.id.alert_btn_ok:
			switch (currentView) {
			case 1:
				// In message mode, OK sends back the message text exactly as shown.
				ok(alert_message.getText().toString());
				break;
			case 2:// 返回的是输入框的内容
				String returnValue = alert_edit.getText().toString();
				// Empty input keeps the dialog open and shows a toast instead of returning a
				// value.
				if (!StringUtils.isEmpty(returnValue)) {
					ok(returnValue);
				} else {
					ToastUtil.TextToast(this, "不能为空", ToastUtil.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	/**
	 * 确认按钮
	 * 
	 * @param returnValue
	 */
	public void ok(String returnValue) {
		// The value travels in a fresh Intent under returnValue, for the caller's
		// onActivityResult.
		this.setResult(RESULT_OK, new Intent().putExtra("returnValue",
				returnValue));
		this.finish();
	}
}
