/*
 * Lets the user change their password: initView builds the title bar and three password fields,
 * onClick checks the input, and updatePwd posts the new password. The checks run in a fixed order
 * and stop at the first failure with a toast. The old password must be entered and must equal the
 * stored userPWD preference. The new password must be non-empty, 6 to 16 characters long,
 * different from the old one, and equal to the second entry. When the post reports success, the
 * stored userName and userPWD are replaced and the activity closes.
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
 * 修改密码
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class XiuGaiPasswordActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * Holds the current password as typed; onClick compares it with the locally stored userPWD,
	 * not with the server.
	 */
	private EditText fillin_old_mima;
	private EditText fillin_new_mima;
	private EditText fillin_again_new_mima;
	private Button   xiugaimima_confirm_butt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiu_gai_password);
		// initView must run before initEvent, because initEvent attaches listeners to views that
		// initView looks up.
		initView();
		initEvent();
	}

	private LinearLayout return_ll;
	private TextView jiantou_tv;	//箭头图标
	private TextView top_title_word;

	@Override
	public void initView() {
		//--------------------------------加载返回按钮用
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);

		// The arrow glyph comes from the bundled icon font and is rotated 90 degrees before it is
		// shown.
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		//--------------------------------加载标题用
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("修改密码");



		//确认按钮
		xiugaimima_confirm_butt = (Button) findViewById(R.id.xiugaimima_confirm_butt);

		//--------------------------------输入框：三个输入框
		fillin_old_mima = (EditText) findViewById(R.id.fillin_old_mima);
		fillin_new_mima = (EditText) findViewById(R.id.fillin_new_mima);
		fillin_again_new_mima = (EditText) findViewById(R.id.fillin_again_new_mima);

	}

	private void initEvent(){
		return_ll.setOnClickListener(this);
		xiugaimima_confirm_butt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xiugaimima_confirm_butt://确认按钮
			// The fields are read only when the button is clicked, so the checks use their text at
			// that moment.
			String password = fillin_old_mima.getText().toString();
			String passwordNew1 = fillin_new_mima.getText().toString();
			String passwordNew2 = fillin_again_new_mima.getText().toString();

			//前面：原密码 
			if(!StringUtils.isEmpty(password)){
				//检测是否与原密码匹配
				if(password.equals( PreferenceUtils.getPrefString(XiuGaiPasswordActivity.this, "userPWD", ""))){
					//非空，也不是两个一样
					if(!StringUtils.isEmpty(passwordNew1)){
						//长度须在6到16位之间
						if(passwordNew1.length()<6 || passwordNew1.length()>16 ){
							// Reached when the new password has fewer than 6 or more than 16
							// characters, for example 5 or 17; lengths 6 through 16 go on to the
							// next check.
							ToastUtil.TextToast(this,"密码不能小于6位，大于16位" , ToastUtil.LENGTH_SHORT);	
						} else{

							// A new password equal to the old one is rejected before the two new
							// entries are compared.
							if(password.equals(passwordNew1)){
								ToastUtil.TextToast(this,"与原密码匹配,不需要修改" , ToastUtil.LENGTH_SHORT);	
							} else{

								if(passwordNew1.equals(passwordNew2)){
									// The account name sent is the stored userName preference, not
									// typed input; if that preference is missing, an empty string
									// is sent.
									updatePwd( PreferenceUtils.getPrefString(XiuGaiPasswordActivity.this, "userName", ""), passwordNew1);
								}else{
									ToastUtil.TextToast(this,"两次密码不匹配" , ToastUtil.LENGTH_SHORT);	
								}
							}

						}
					} else {
						ToastUtil.TextToast(this,"密码不能为空" , ToastUtil.LENGTH_SHORT);	
					}					
				}else{
					// Shown when the typed old password differs from the stored userPWD; no
					// request is made in that case.
					ToastUtil.TextToast(this,"旧密码不匹配" , ToastUtil.LENGTH_SHORT);		
				}

			}else{
				ToastUtil.TextToast(this,"请输入旧密码" , ToastUtil.LENGTH_SHORT);
			}
			break;

		case R.id.return_ll:
			finish();
			break;
		default:
			break;
		}		

	}

	/*
	 * 这个方法是请求网络，然后向网络中发送数据,修改密码 updatePwd
	 */
	private void updatePwd( final String username, final String password ) {
		// The request carries only the username and the new password; the old password is not
		// sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);


		// The map goes through ParamUtil.setParams before CommonThread.doPost sends it to
		// UrlConfig.updatePwd; onSuccess receives the response as a string.
		CommonThread.doPost(this, ParamUtil.setParams(this, map), UrlConfig.updatePwd, "正在验证", new ThreadInterfaceObj.OnSuccessListener() {

			@Override
			public void onSuccess(String result) {

				Gson gson = new Gson();
				// Only the message is read from the parsed response; the preference writes below
				// run whenever onSuccess is called.
				BaseBean dataObj = gson.fromJson(result, BaseBean.class);	

				if(!StringUtils.isEmpty(dataObj.getMessage())){
					ToastUtil.TextToast(XiuGaiPasswordActivity.this,dataObj.getMessage() , ToastUtil.LENGTH_SHORT);	

				} 

				//保存密码 隐藏后  用密码登陆 
				PreferenceUtils.setPrefString(XiuGaiPasswordActivity.this, "isKeep", "1");
				PreferenceUtils.setPrefString(XiuGaiPasswordActivity.this, "userName", username);
				// Storing the new password here means a later onClick on this screen compares the
				// old-password field against it.
				PreferenceUtils.setPrefString(XiuGaiPasswordActivity.this, "userPWD", password);
				// finish runs only after the preferences have been written.
				finish();

			}

			// onFail has an empty body, so on failure the screen stays open and the stored
			// credentials are left as they were.
			@Override
			public void onFail(String result) {
			}
		});
	}




}
