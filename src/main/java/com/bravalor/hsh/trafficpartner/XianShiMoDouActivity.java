/*
 * Shows the user's time-limited bean balance: the total, the amount gifted through activities and
 * the amount bought. onCreate reads the stored credentials before initView and then posts one
 * request to UrlConfig.getGeneral with a token and a fixed beanType. The three values from the
 * GetGeneral response are written straight into the three count views. The only other interaction
 * is the return button, which closes the screen.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetGeneral;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 
 * 限时魔豆界面
 *
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class XianShiMoDouActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout return_ll;
	private TextView top_title_word;
	/**
	 * 箭头
	 */
	private TextView jiantou_tv;
	private String username;
	private String password;
	private TextView magic_beans_num;
	private TextView magic_beans_num_hd;
	private TextView magic_beans_num_gm;
	private TextView magic_beans_explain_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xian_shi_mo_dou);
		// The credentials must be read before getGeneral, which uses them both as form fields and
		// inside the token.
		username = PreferenceUtils.getPrefString(XianShiMoDouActivity.this, "userName", "");
		password = PreferenceUtils.getPrefString(XianShiMoDouActivity.this, "userPWD", "");
		initView();
		initEvent();
		getGeneral(username,password);
	}

	@Override
	public void initView() {

		
		return_ll = (LinearLayout) findViewById(R.id.return_ll);//返回
		return_ll.setVisibility(View.VISIBLE);//显示返回按钮
		
		magic_beans_num = (TextView) findViewById(R.id.magic_beans_num);//限时魔豆数量
		magic_beans_num_hd = (TextView) findViewById(R.id.magic_beans_num_hd);//活动赠送
		magic_beans_num_gm = (TextView) findViewById(R.id.magic_beans_num_gm);//购买数量
		
		top_title_word = (TextView) findViewById(R.id.top_title_word);//设置中间的文字
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("限时魔豆");
		
		//设置图标字体
		Typeface tf = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(tf);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		//说明文字
		magic_beans_explain_tv = (TextView) findViewById(R.id.magic_beans_explain_tv);
		// The explanation is fixed text set locally, not taken from the server.
		magic_beans_explain_tv.setText("限时魔豆当月有效，月底清零，在兑换商城兑换时优先使用");
		
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
	}
	
	/**
	 * 获取魔豆数量
	 * @param username
	 * @param password
	 */
	
	private void getGeneral(String username,String password){
		
		Map<String, String> map= new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// Same token as in ShippingAddressActivity: the MD5 of username + password + the fixed
		// suffix.
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		// This screen always sends beanType as the fixed value "2".
		map.put("beanType", "2");
		CommonThread.doPost(this, ParamUtil.setParams(this, map), UrlConfig.getGeneral, "加载数据中", 
		new ThreadInterfaceObj.OnSuccessListener() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();
			GetGeneral jsonData=gson.fromJson(result, GetGeneral.class);
			// Each view receives its getter's value as returned, with no formatting or fallback.
			// The views keep their layout text until this callback runs.
			magic_beans_num.setText(jsonData.getSumBean());
			magic_beans_num_hd.setText(jsonData.getGiveBean());
			magic_beans_num_gm.setText(jsonData.getBuyBean());
			
		}
	
		@Override
		public void onFail(String result) {
			
		}
		});
		
		}



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.return_ll:// 返回键
			finish();
			break;

		default:
			break;
		}
	}

}
