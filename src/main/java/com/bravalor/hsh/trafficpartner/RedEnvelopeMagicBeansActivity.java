/*
 * Shows the user's 红包魔豆 counts: onCreate reads the stored credentials, builds the header and
 * explanation text, then posts one getGeneral request with bean type "3", and its reply fills the
 * total, gift and purchase counts. The back area is the only click handled and closes the screen.
 * The counts are fetched only in onCreate, so returning to this screen does not refresh them.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 红包魔豆Activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedEnvelopeMagicBeansActivity extends BaseActivity implements OnClickListener{
	private TextView top_title_word, // 红包魔豆顶部文字
	jiantou_tv, // 箭头
	magic_beans_explain_tv ,// 魔豆说明
	magic_beans_num , // 魔豆数量
	magic_beans_num_hd, // 魔豆数量给朋友(活动) 个数
	magic_beans_num_gm ; // 魔豆数量购买的 个数

	private LinearLayout return_ll; // 顶部返回部分
	/**
	 * Loaded from preferences with empty-string defaults; used both as request fields and in the
	 * MD5 token.
	 */
	private String username,password ; //用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hong_bao_mo_dou);
		username = PreferenceUtils.getPrefString(RedEnvelopeMagicBeansActivity.this , "userName", "");
		password = PreferenceUtils.getPrefString(RedEnvelopeMagicBeansActivity.this , "userPWD", "");
		initView();
		initEvent();
		getGeneral(username,password);
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		magic_beans_num = (TextView) findViewById(R.id.magic_beans_num);
		magic_beans_num_hd = (TextView) findViewById(R.id.magic_beans_num_hd);
		magic_beans_num_gm = (TextView) findViewById(R.id.magic_beans_num_gm);
		top_title_word = (TextView)findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("红包魔豆");
		Typeface iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		magic_beans_explain_tv = (TextView) findViewById(R.id.magic_beans_explain_tv);
		magic_beans_explain_tv.setText("红包魔豆无法自用，仅供赠送好友使用，赠送好友后变为限时魔豆");
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_ll:
			this.finish();
			break;

		default:
			break;
		}
	}

	//得到红包魔豆个数 接口
	private void getGeneral(String username,String password){
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",username);
		map.put("password",password);
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		// Type code "3" is the same code RedEnvelopeActivity stores when its 红包魔豆 button is
		// pressed.
		map.put("beanType","3");
		CommonThread.doPost(RedEnvelopeMagicBeansActivity.this, ParamUtil.setParams(RedEnvelopeMagicBeansActivity.this,
						map), UrlConfig.getGeneral, "加载数据中",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();

						GetGeneral jsonData = gson.fromJson(result, GetGeneral.class);

						// Each getter's value is shown as returned, with no formatting or
						// arithmetic here; until the reply arrives the views keep their layout
						// text.
						magic_beans_num.setText(jsonData.getSumBean());

						magic_beans_num_hd.setText(jsonData.getGiveBean());
						magic_beans_num_gm.setText(jsonData.getBuyBean());
					}

					@Override
					public void onFail(String result) {

					}
				});
	}
}
