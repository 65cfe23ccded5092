/*
 * Collects a new password (entered twice) and an optional invitation code for a username passed in
 * by the launching screen, checks them locally, and posts a registration request. onCreate reads
 * the "username" extra before initView, because initView copies it into the phone field and
 * getRegister later sends it. When the request succeeds, the server message is shown, the
 * credentials are saved to preferences under "userName" and "userPWD" with "isKeep" set to "1",
 * and the screen closes. ShippingAddressActivity and XianShiMoDouActivity read those same
 * preference keys to build their own requests.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.BaseBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 
 * 设置密码界面
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingUpPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button setuppassword_butt;
	private LinearLayout return_ll;
	private TextView top_title_word;
	private EditText numphone_et;
	private String username;
	private EditText fillinmima;
	private EditText fillinpasswordagain;
	private EditText fillinyaoqingma;
	/**
	 * 箭头
	 */
	private TextView jiantou_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_up_password);
		// The username comes only from the intent extra. Edits the user makes to numphone_et are
		// never read back, so this value is always the one registered.
		username = getIntent().getStringExtra("username");
		initView();
		initEvent();
	}

	@Override
	public void initView() {

		setuppassword_butt = (Button) findViewById(R.id.setuppassword_butt);
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("设置密码");
		
		numphone_et = (EditText) findViewById(R.id.numphone_et);
		numphone_et.setText(username);
		fillinmima = (EditText) findViewById(R.id.fillinmima);
		fillinpasswordagain = (EditText) findViewById(R.id.fillinpasswordagain);
		fillinyaoqingma = (EditText) findViewById(R.id.fillinyaoqingma);
		//设置图标字体
		Typeface tf = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		// The arrow is a glyph from the bundled icon font, shown at 15 and turned 90 degrees. The
		// two other screens set it up the same way.
		jiantou_tv.setTypeface(tf);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
	}

	private void initEvent() {
		setuppassword_butt.setOnClickListener(this);
		return_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.setuppassword_butt:// 设置密码按钮
			String password = null;
			String password1 = null;
			// Appending "" leaves the text unchanged. The code is optional and may be empty here.
			String code = fillinyaoqingma.getText().toString()+"";
			password = fillinmima.getText().toString();
			password1 = fillinpasswordagain.getText().toString();
			// The checks run in order: both fields non-empty, then equal, then a length of 6 to 16
			// inclusive. Each failure shows a toast and breaks out of the switch without sending a
			// request.
			if(StringUtils.isEmpty(password)){
				ToastUtil.TextToast(this, "密码不能为空", ToastUtil.LENGTH_SHORT);
				break;
			}
			if(StringUtils.isEmpty(password1)){
				ToastUtil.TextToast(this, "密码不能为空", ToastUtil.LENGTH_SHORT);
				break;
			}
			// Length is checked only after equality, so a mismatch is reported first. For example,
			// "abc12" typed twice passes equality, then fails because its length is 5.
			if(password.equals(password1)){
				if(password.length()<6||password.length()>16){
					ToastUtil.TextToast(this, "密码不能小于6位，大于16位", ToastUtil.LENGTH_SHORT);
					break;
				}
			}else{
				ToastUtil.TextToast(this, "两次输入的密码不一致", ToastUtil.LENGTH_SHORT);
				break;
			}
			// Both branches send the same arguments. An empty invitation code always goes out as
			// "".
			if(StringUtils.isEmpty(code)){
				code="";
				getRegister(username,password,code);
			}else{
				getRegister(username,password,code);
			}
			break;
		case R.id.return_ll:// 返回键
			finish();
			break;

		default:
			break;
		}
	}
	private void getRegister(String username,String password,String code){
		// The form keys are "username", "password" and "invitaCode". The map goes through
		// ParamUtil.setParams before CommonThread.doPost posts it to UrlConfig.getRegister with a
		// progress text.
		Map<String, String> map= new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("invitaCode", code);
		CommonThread.doPost(this, ParamUtil.setParams(this, map), UrlConfig.getRegister, "正在注册",
				new ThreadInterfaceObj.OnSuccessListener() {
					
					@Override
					public void onSuccess(String result) {
						Gson gson=new Gson();
						BaseBean dataObj=gson.fromJson(result, BaseBean.class);
						// The message is only displayed. Nothing here inspects it, so the steps
						// below run every time onSuccess is called.
						if(!StringUtils.isEmpty(dataObj.getMessage())){
							ToastUtil.TextToast(SettingUpPasswordActivity.this, dataObj.getMessage(), ToastUtil.LENGTH_SHORT);
						}
						// These keys are the ones the other screens read with getPrefString to
						// fill their username, password and token fields.
						PreferenceUtils.setPrefString(SettingUpPasswordActivity.this, "isKeep", "1");
        				//存储
						PreferenceUtils.setPrefString(SettingUpPasswordActivity.this, "userName", username);
						PreferenceUtils.setPrefString(SettingUpPasswordActivity.this, "userPWD", password);
						// Closing returns the user to whichever screen started this one.
						finish();
					}
					
					@Override
					public void onFail(String result) {
						
					}
				});
	}

	private void panduanDialog(){
		// Inflates regist_dialog into a dialog whose confirm button starts LoginActivity. This
		// screen is not finished when that happens.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.regist_dialog, null);
		new android.app.AlertDialog.Builder(this).setTitle("邀请码正确").setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
				}).create().show();
	}
	
}
