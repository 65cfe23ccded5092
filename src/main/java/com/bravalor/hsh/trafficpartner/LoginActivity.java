/*
 * Shows the phone-number and password login form and runs the sign-in round trip. On every resume
 * it reads the "isKeep" preference to decide whether to refill saved credentials and whether to
 * submit them at once. The login button checks both fields, then posts them with an MD5 token
 * through CommonThread. On success the JSON reply is parsed into GetLoginBean, the profile and
 * typed password are stored in preferences, MainActivity opens and this screen finishes. The back
 * key only exits when pressed twice within two seconds.
 */
package com.bravalor.hsh.trafficpartner;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetLoginBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText login_dianhuahaoma_et;
	private EditText login_password_et;
	private Button forget_password_butt;
	private Button new_user_regist;
	private Button login_butt;
	private String dianhuahaoma;
	private TextView login_username_tv;
	private TextView login_mima_tv;
	private EditText login_mima_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only after creation, so coming back from the
		// forgot-password or register screen refills both fields from preferences and replaces
		// anything typed there.
		doSomething();
	}
	@Override
	public void initView() {
		login_dianhuahaoma_et = (EditText) findViewById(R.id.login_dianhuahaoma_et);
		login_mima_et = (EditText) findViewById(R.id.login_mima_et);
		forget_password_butt = (Button) findViewById(R.id.forget_password_butt);
		forget_password_butt.setOnClickListener(this);
		new_user_regist = (Button) findViewById(R.id.new_user_regist);
		new_user_regist.setOnClickListener(this);
		login_butt = (Button) findViewById(R.id.login_butt);
		login_butt.setOnClickListener(this);
		// One Typeface loaded from the app's assets is shared by both label TextViews.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		login_username_tv = (TextView)findViewById(R.id.login_username_tv);
		login_username_tv.setTypeface(typeface);
		login_username_tv.setTextSize(25f);
		login_mima_tv = (TextView)findViewById(R.id.login_mima_tv);
		login_mima_tv.setTypeface(typeface);
		login_mima_tv.setTextSize(25f);
	}
	
	private void doSomething() {
		// The default "0" matches no branch, so with nothing stored the fields stay empty.
		// saveUserInfo always writes "1", so after a successful login later visits only prefill
		// and do not log in by themselves.
		String isKeep = PreferenceUtils.getPrefString(LoginActivity.this, "isKeep", "0");
		if ("1".equals(isKeep)) {
			login_dianhuahaoma_et.setText(PreferenceUtils.getPrefString(LoginActivity.this, "userName", ""));
			login_mima_et.setText(PreferenceUtils.getPrefString(LoginActivity.this, "userPWD", ""));
		} else if ("2".equals(isKeep)) {
			login_dianhuahaoma_et.setText(PreferenceUtils.getPrefString(LoginActivity.this, "userName", ""));
			login_mima_et.setText(PreferenceUtils.getPrefString(LoginActivity.this, "userPWD", ""));
			// performClick goes through the login branch of onClick, so the same empty-field
			// checks run before getLogin is reached.
			login_butt.performClick();
		} else if ("3".equals(isKeep)) {
			
		}
	}

	/**
	 * Holds the time of the last back press that showed the exit hint. Starting at 0 makes the
	 * first press always show the hint.
	 */
	private long exitTime = 0;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_password_butt:
			Intent forget_password_intent = new Intent(LoginActivity.this,ForgetPWDActivity.class);
			startActivity(forget_password_intent);
			break;
		case R.id.new_user_regist:
			Intent regist_intent = new Intent(LoginActivity.this,RegistActivity.class);
			startActivity(regist_intent);
			break;
		case R.id.login_butt:
			// Text is used exactly as typed, without trimming. The username check comes first, so
			// when both fields are empty only the username toast appears.
			String username = login_dianhuahaoma_et.getText().toString();
			String password = login_mima_et.getText().toString();
			if (StringUtils.isEmpty(username)) {
				ToastUtil.TextToast(LoginActivity.this, "用户名不能为空", ToastUtil.LENGTH_SHORT);
			} else if (StringUtils.isEmpty(password)) {
				ToastUtil.TextToast(LoginActivity.this, "密码不能为空", ToastUtil.LENGTH_SHORT);
			} else {
				getLogin(username, password);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * password is final because the success listener reads it after the request returns.
	 */
	private void getLogin(String username, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		// The token is the MD5 of username, password and a fixed suffix joined in that order.
		// MagicBeanPurchaseActivity builds its tokens with the same recipe, so both places must
		// change together.
		params.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		// doPost shows the given progress text while the request runs and hands the raw reply to
		// the listener. onFail is empty, so a failed login leaves the form unchanged.
		CommonThread.doPost(LoginActivity.this, ParamUtil.setParams(LoginActivity.this, params), UrlConfig.getLogin, "正在登录", new ThreadInterfaceObj.OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				GetLoginBean getLoginBean = gson.fromJson(result, GetLoginBean.class);
				// The stored password is the typed one, not a value from the reply. finish()
				// removes this screen from the back stack, so pressing back in MainActivity does
				// not return here.
				saveUserInfo(getLoginBean.getBuser(), password);
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			
			
			@Override
			public void onFail(String result) {
			
			}
		});
	}
	private void saveUserInfo(GetLoginBean.Buser buser, String password) {
		// MagicBeanPurchaseActivity reads the "userName" and "userPWD" values written here to
		// authenticate its own requests.
		PreferenceUtils.setPrefString(LoginActivity.this, "isKeep", "1");
		PreferenceUtils.setPrefString(LoginActivity.this, "invitaCode", buser.getInvitaCode());
		PreferenceUtils.setPrefString(LoginActivity.this, "nickName", buser.getNickName());
		PreferenceUtils.setPrefString(LoginActivity.this, "sex", buser.getSex());
		PreferenceUtils.setPrefString(LoginActivity.this, "userimg", buser.getUserimg());
		PreferenceUtils.setPrefString(LoginActivity.this, "userName", buser.getUserName());
		PreferenceUtils.setPrefString(LoginActivity.this, "userPWD", password);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t shows the hint and sets exitTime to t. A second press at
			// t+1500 gives 1500, which is not above 2000, so the process is killed. A press at
			// t+2500 shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.TextToast(LoginActivity.this, "再按一次退出程序", ToastUtil.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
			// Returning without calling super keeps the default back handling from running, so the
			// first press only shows the hint.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
