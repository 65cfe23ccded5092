/*
 * Shows the user's general magic-bean balance. onCreate reads the stored credentials, builds the
 * views and then calls getGeneral. getGeneral posts the credentials, a token and beanType "1". Its
 * success callback fills the total, obtained and purchased counts from the parsed GetGeneral
 * response.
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
 * 通用魔豆
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class GeneralMagicBeansActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout return_ll;//返回
	private TextView top_title_word;//标题
	
	private TextView jiantou_tv;//箭头
	/**
	 * Empty until the response arrives; they are written only by the getGeneral success callback.
	 */
	private TextView magic_beans_num,magic_beans_num_hd,magic_beans_num_gm;//通用魔豆数量、获得、购买
	private TextView magic_beans_explain_tv;//通用魔豆说明
	
	/**
	 * Read once in onCreate from preferences, "" when nothing is stored.
	 */
	private String username,password;//已登录的用户名、密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tong_yong_mo_dou);
		//已登录的用户名
		username=PreferenceUtils.getPrefString(GeneralMagicBeansActivity.this, "userName", "");
		//已登录的用户密码
		password=PreferenceUtils.getPrefString(GeneralMagicBeansActivity.this, "userPWD", "");
		initView();
		initEvent();
		// Called last, so the TextViews the callback writes to have already been found by
		// initView.
		getGeneral(username,password);
	}

	@Override
	public void initView(){
		return_ll=(LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		magic_beans_num=(TextView) findViewById(R.id.magic_beans_num);//通用魔豆数量
		magic_beans_num_hd=(TextView) findViewById(R.id.magic_beans_num_hd);//通用魔豆的获得
		magic_beans_num_gm=(TextView) findViewById(R.id.magic_beans_num_gm);//通用魔豆的购买
		top_title_word=(TextView) findViewById(R.id.top_title_word);//标题
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("通用魔豆");
		
		Typeface iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv=(TextView)findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		magic_beans_explain_tv=(TextView) findViewById(R.id.magic_beans_explain_tv);//通用魔豆说明
		// The explanation text is fixed here rather than coming from the response.
		String magic_beans_explain_text = "通用魔豆没有使用限制，永久有效";
		magic_beans_explain_tv.setText(magic_beans_explain_text);
	}

	private void initEvent(){
		return_ll.setOnClickListener(this);//返回
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//返回
		case R.id.return_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 通用魔豆
	 */
	private void getGeneral(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",username);//用户名
		map.put("password",password);//用户密码
		// Token built the same way as on the other screens: the MD5 of username, password and a
		// fixed suffix.
		map.put("token",EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));//MD5（username+password+squa）
		// The only request field that differs from getBox.
		map.put("beanType","1");//魔豆类型
		CommonThread.doPost(GeneralMagicBeansActivity.this, ParamUtil.setParams(GeneralMagicBeansActivity.this, map), UrlConfig.getGeneral, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				// The raw response string is parsed into GetGeneral with Gson.
				GetGeneral jsonData = gson.fromJson(result, GetGeneral.class);
				// The three counts are shown exactly as the parsed response returns them, with no
				// formatting.
				magic_beans_num.setText(jsonData.getSumBean());
				magic_beans_num_hd.setText(jsonData.getGiveBean());
				magic_beans_num_gm.setText(jsonData.getBuyBean());
			}

			// On failure the count views keep whatever the layout shows.
			@Override
			public void onFail(String result) {

			}
		});
	}
}
