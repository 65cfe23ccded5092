/*
 * Sets a new password for the username passed in the "username" extra. onClick checks that the
 * field is not empty and holds 6 to 16 characters before calling updatePwd, which posts the
 * username and the new password. On success the credentials are written to preferences with
 * "isKeep" set to "1", and the activity finishes. Back just finishes.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
 * 填写新密码
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class FillInNewPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout return_ll;//返回
	private TextView top_title_word;//标题
	private EditText fillin_xinmima;//新密码
	private Button fillinnewpassword_butt;//提交密码修改
	
	private TextView jiantou_tv;//箭头

	private String username;//用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_in_new_password);
		
		// Read before initView and kept for updatePwd; it is null if the launching Intent has no
		// such extra.
		username = getIntent().getStringExtra("username");

		initView();
		initEvent();
	}

	@Override
	public void initView(){
		return_ll=(LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word=(TextView) findViewById(R.id.top_title_word);//标题
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("填写新密码");
		fillin_xinmima=(EditText)findViewById(R.id.fillin_xinmima);//新密码
		fillinnewpassword_butt=(Button)findViewById(R.id.fillinnewpassword_butt);//提交密码修改
		
		Typeface iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv=(TextView)findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

	}

	private void initEvent(){
		return_ll.setOnClickListener(this);//返回
		fillinnewpassword_butt.setOnClickListener(this);//提交密码修改
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//提交密码修改
		case R.id.fillinnewpassword_butt:
			String password = fillin_xinmima.getText().toString();//新密码
			if(StringUtils.isEmpty(password)){
				ToastUtil.TextToast(FillInNewPasswordActivity.this, "密码不能为空", ToastUtil.LENGTH_SHORT);
			}else if(password.length() < 6 || password.length() > 16){
				ToastUtil.TextToast(FillInNewPasswordActivity.this, "密码不能小于6位，大于16位", ToastUtil.LENGTH_SHORT);
			}else{
				updatePwd(username,password);
			}
			break;
		//返回
		case R.id.return_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Unlike the other requests, this one sends only the username and the new password, with no
	 * token field.
	 */
	private void updatePwd(final String username, final String password){
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username);
		map.put("password",password);
		// "正在验证" is the label string passed to doPost along with the prepared params and
		// UrlConfig.updatePwd.
		CommonThread.doPost(FillInNewPasswordActivity.this, ParamUtil.setParams(FillInNewPasswordActivity.this, map), UrlConfig.updatePwd, "正在验证", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(result, BaseBean.class);
				// These are the same "userName" and "userPWD" keys the other screens read to build
				// their tokens, so later requests use the new password.
				PreferenceUtils.setPrefString(FillInNewPasswordActivity.this, "isKeep", "1");
				PreferenceUtils.setPrefString(FillInNewPasswordActivity.this, "userName", username);
				PreferenceUtils.setPrefString(FillInNewPasswordActivity.this, "userPWD", password);
				FillInNewPasswordActivity.this.finish();
			}

			// On failure nothing happens and the user stays on this screen.
			@Override
			public void onFail(String result) {

			}
		});
	}

}
