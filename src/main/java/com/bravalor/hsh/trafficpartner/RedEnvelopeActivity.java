/*
 * Drives sending a 魔豆 red envelope to a friend: onCreate loads the stored user name and password,
 * builds the header, registers clicks and asks the server whether anyone has sent this user an
 * envelope, which can show a NEW badge on the header. Pressing one of the three bean buttons
 * checks the amount and phone fields, records the bean type and opens the AlertDialog activity as
 * a password prompt. Its result goes to getConfirmPass, whose reply triggers doSomething, which
 * checks the fields again and calls giveRedBean; that request closes the screen when its reply
 * arrives. beanType and the stored credentials are the state shared along this chain.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetLoginBean;
import com.bravalor.hsh.trafficpartner.pojo.GetRedBeanInput;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;
import com.bravalor.hsh.trafficpartner.view.BadgeView;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 发红包Activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedEnvelopeActivity extends BaseActivity implements OnClickListener {
	private TextView top_title_wordd, general_magic_bean_tv, red_envelope_magic_bean_tv, right_tvv, // 我的红包
	limited_time_bean_tv, jiantou_tvv;
	private LinearLayout return_lll, right_lll;
	private EditText magic_beans_numb_et, friendphone_et; // 红包数量(魔豆),好友手机号

	/**
	 * Set to "1", "2" or "3" by whichever bean button passed validation, then read by doSomething
	 * once the password dialog and identity check finish; it stays null until a button passes.
	 */
	private String beanType; //红包类型
	private BadgeView badge;
	/**
	 * Read from preferences with empty-string defaults, then sent with every request, used in the
	 * token and compared against the friend's phone.
	 */
	private String username,password; //用户名 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope);
		username = PreferenceUtils.getPrefString(RedEnvelopeActivity.this , "userName", "");
		password = PreferenceUtils.getPrefString(RedEnvelopeActivity.this , "userPWD", "");
		initView();
		initEvent();
		// onResume also runs right after onCreate, so on first start this query is sent twice and
		// either reply may show the badge.
		getRedBeanInput(username,password);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getRedBeanInput(username,password);
	}
	@Override
	public void initView() {
		return_lll = (LinearLayout) findViewById(R.id.return_lll);
		return_lll.setVisibility(View.VISIBLE);
		right_lll = (LinearLayout) findViewById(R.id.right_lll);
		right_lll.setVisibility(View.VISIBLE);
		top_title_wordd = (TextView) findViewById(R.id.top_title_wordd);
		top_title_wordd.setVisibility(View.VISIBLE);
		top_title_wordd.setText("发红包");
		right_tvv = (TextView) findViewById(R.id.right_tvv);
		right_tvv.setText("我的红包");

		// The badge is attached to the right_lll header area and stays hidden until a
		// getRedBeanInput reply carries flag "0".
		badge = new BadgeView(RedEnvelopeActivity.this , right_lll);

		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tvv = (TextView) findViewById(R.id.jiantou_tvv);
		jiantou_tvv.setTypeface(iconfont);
		jiantou_tvv.setTextSize(15);
		jiantou_tvv.setRotation(90);

		magic_beans_numb_et = (EditText) findViewById(R.id.magic_beans_numb_et); // 红包数量(魔豆)
		friendphone_et = (EditText) findViewById(R.id.friendphone_et); // 好友手机号
		general_magic_bean_tv = (TextView) findViewById(R.id.general_magic_bean_tv); // 普通魔豆
		limited_time_bean_tv = (TextView) findViewById(R.id.limited_time_bean_tv); // 限时魔豆
		red_envelope_magic_bean_tv = (TextView) findViewById(R.id.red_envelope_magic_bean_tv); // 红包魔豆
	}

	private void initEvent() {
		return_lll.setOnClickListener(this);
		right_lll.setOnClickListener(this);
		general_magic_bean_tv.setOnClickListener(this);
		limited_time_bean_tv.setOnClickListener(this);
		red_envelope_magic_bean_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including the back and header clicks, but only the
		// three bean branches use them.
		String magic_beans_num = magic_beans_numb_et.getText().toString(); // 红包数量
		String friend_phone = friendphone_et.getText().toString(); // 好友手机号

		switch (v.getId()) {
			case R.id.return_lll:
				finish();
				break;
			case R.id.right_lll:
				// Either branch leaves the badge hidden before MyRedEnvilopeActivity opens; a
				// later getRedBeanInput reply with flag "0" can show it again.
				if (badge.isShown()){
					badge.hide();
				}else {
					badge.hide();
				}
				Intent myenvelope = new Intent(this , MyRedEnvilopeActivity.class);
				startActivity(myenvelope);
				break;
			case R.id.general_magic_bean_tv:
				// 普通魔豆
				if (StringUtils.isEmpty(magic_beans_num)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包数量不能为空",ToastUtil.LENGTH_SHORT);
				}else if (StringUtils.isEmpty(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"好友手机号不能为空",ToastUtil.LENGTH_SHORT);
				}else if (username.equals(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能为自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (friend_phone.equals(username)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能给自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (magic_beans_num.equals("0")){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包不少于1",ToastUtil.LENGTH_SHORT);
				}else {
					// The type code is stored rather than sent here, because the send request is
					// only made after the password dialog and the identity check complete.
					beanType ="1";
					showEditDialog();
				}
				break;
			case R.id.limited_time_bean_tv:
				// 限时魔豆
				if (StringUtils.isEmpty(magic_beans_num)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包数量不能为空",ToastUtil.LENGTH_SHORT);
				}else if (StringUtils.isEmpty(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"好友手机号不能为空",ToastUtil.LENGTH_SHORT);
				}else if (username.equals(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能为自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (friend_phone.equals(username)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能给自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (magic_beans_num.equals("0")){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包不少于1",ToastUtil.LENGTH_SHORT);
				}else {
					beanType ="2";
					showEditDialog();
				}
				break;
			case R.id.red_envelope_magic_bean_tv:
				// 红包魔豆
				if (StringUtils.isEmpty(magic_beans_num)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包数量不能为空",ToastUtil.LENGTH_SHORT);
				}else if (StringUtils.isEmpty(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"好友手机号不能为空",ToastUtil.LENGTH_SHORT);
				}else if (username.equals(friend_phone)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能为自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (friend_phone.equals(username)){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"不能给自己发红包",ToastUtil.LENGTH_SHORT);
				}else if (magic_beans_num.equals("0")){
					ToastUtil.TextToast(RedEnvelopeActivity.this,"红包不少于1",ToastUtil.LENGTH_SHORT);
				}else {
					beanType ="3";
					showEditDialog();
				}
				break;

		}
	}

	//显示可编辑Dialog
	private void showEditDialog() {
		// Opens the AlertDialog activity as a titled, cancellable password prompt with no message
		// text; its answer comes back through onActivityResult under REQUEST_CODE_EDIT.
		Intent intentAlertDialog = new Intent(this, AlertDialog.class);
		intentAlertDialog.putExtra(AlertDialog.edit_hint, "请输入密码");
		intentAlertDialog.putExtra(AlertDialog.isCancel, true);
		intentAlertDialog.putExtra(AlertDialog.isEditText, true);
		intentAlertDialog.putExtra(AlertDialog.isMsg, false);
		intentAlertDialog.putExtra(AlertDialog.isTitle, true);
		intentAlertDialog.putExtra(AlertDialog.title, "请输入密码");
		// Adding the two InputType constants works as combining them, because the class and
		// variation occupy separate bits, giving a masked text field.
		intentAlertDialog.putExtra(AlertDialog.edit_type, InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
		startActivityForResult(intentAlertDialog, AlertDialog.REQUEST_CODE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the dialog gives a result other than RESULT_OK, so nothing is sent; only the
		// password prompt's request code is handled here.
		if(resultCode == RESULT_OK && requestCode == AlertDialog.REQUEST_CODE_EDIT) {
			// The typed password comes back under the "returnValue" extra and is sent as
			// confirmPass, separate from the stored password.
			String returnValue = data.getStringExtra("returnValue");
			getConfirmPass(username,password,returnValue);
		}
	}

	//得到是否有人赠送玩家红包 接口
	private void getRedBeanInput(String username,String password){
		// Sends the credentials plus a token, the MD5 of username, password and a fixed suffix
		// joined together; every request in this class builds its token the same way.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",username);
		map.put("password",password);
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		CommonThread.doPost(RedEnvelopeActivity.this, ParamUtil.setParams(RedEnvelopeActivity.this,
						map), UrlConfig.getRedBeanInput, "",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();

						GetRedBeanInput jsonData = gson.fromJson(result, GetRedBeanInput.class);
						// Flag "1" leaves the header unchanged, flag "0" shows a yellow NEW badge
						// at the top right, and any other flag is ignored.
						if (jsonData.getFlag().equals("1")) {
						} else if (jsonData.getFlag().equals("0")) {
//							显示NEW角标
							right_tvv.setPadding(0, 0, 35, 0);
							badge.setText("NEW");
							badge.setTextColor(Color.YELLOW);
							badge.setBadgeBackgroundColor(Color.TRANSPARENT);
							badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
							badge.setTextSize(14);
							badge.show();
						}
					}

					@Override
					public void onFail(String result) {

					}
				});
	}
	//验证身份
	private void getConfirmPass(String username,String password,String confirmPass){
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",username);
		map.put("password",password);
		map.put("confirmPass",confirmPass);
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		CommonThread.doPost(RedEnvelopeActivity.this, ParamUtil.setParams(RedEnvelopeActivity.this,
						map), UrlConfig.getConfirmPass, "验证身份",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetLoginBean getLoginBean = gson.fromJson(result, GetLoginBean.class);
						if (!StringUtils.isEmpty(getLoginBean.getMessage())) {
							ToastUtil.TextToast(RedEnvelopeActivity.this, getLoginBean.getMessage(),
									ToastUtil.LENGTH_SHORT);
						}
						// doSomething runs after any parsed reply, whatever its content; a
						// non-empty server message is only shown first as a toast.
						doSomething();
					}

					@Override
					public void onFail(String result) {

					}
				});
	}
	//给别人发红包
	private void giveRedBean(String username,String password,String beanType,String mobile,String sendBean){
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password",password);
		map.put("beanType",beanType);
		map.put("mobile",mobile);
		map.put("sendBean",sendBean);
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		CommonThread.doPost(RedEnvelopeActivity.this, ParamUtil.setParams(RedEnvelopeActivity.this,
						map), UrlConfig.giveRedBean, "正在发红包",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetLoginBean getLoginBean = gson.fromJson(result, GetLoginBean.class);
						if (!StringUtils.isEmpty(getLoginBean.getMessage())) {
							ToastUtil.TextToast(RedEnvelopeActivity.this, getLoginBean.getMessage(),
									ToastUtil.LENGTH_SHORT);
						}
						// The screen closes after any parsed reply, so the entered values are
						// dropped and the server message is the only feedback.
						finish();
					}

					@Override
					public void onFail(String result) {

					}
				});
	}

	/**
	 * Re-reads both fields at send time, so edits made while the dialog was open are what gets
	 * sent, then repeats the checks before calling giveRedBean with the beanType saved by the
	 * button click.
	 */
	protected void doSomething() {
		String magic_beans_num = magic_beans_numb_et.getText().toString(); // 红包数量
		String friend_phone = friendphone_et.getText().toString(); // 好友手机号

		if (StringUtils.isEmpty(magic_beans_num)){
			ToastUtil.TextToast(RedEnvelopeActivity.this,"红包数量不能为空",ToastUtil.LENGTH_SHORT);
		}else if (StringUtils.isEmpty(friend_phone)){
			ToastUtil.TextToast(RedEnvelopeActivity.this,"好友手机号不能为空",ToastUtil.LENGTH_SHORT);
		}else if (friend_phone.equals(username)){
			ToastUtil.TextToast(RedEnvelopeActivity.this,"不能给自己发红包",ToastUtil.LENGTH_SHORT);
		}else if (magic_beans_num.equals("0")){
			ToastUtil.TextToast(RedEnvelopeActivity.this,"红包不少于1",ToastUtil.LENGTH_SHORT);
		}else {
			// Argument order puts friend_phone into the mobile field and the amount text into
			// sendBean.
			giveRedBean(username,password,beanType,friend_phone,magic_beans_num);
		}
	}
}
