/*
 * Shows the magic-box overview: a total bean count and three per-kind counts loaded by getBox,
 * plus rows leading to the general, limited-time and red-envelope bean screens and a record
 * screen. onCreate reads the stored credentials, builds and sizes the views, then requests the
 * counts. All taps go through onClick, though listeners are attached in both initView and
 * initEvent.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetBox;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 我的魔盒
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class HomePageMoHeActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout return_ll,right_ll;//返回、右侧
	private TextView top_title_word,right_tv;//标题、右侧可显示文字

	private TextView wodemodou_number_tv;//我的魔豆
	
	private LinearLayout tong_yong_modou_ll,xian_shi_modou_ll,hong_bao_modou_ll;//通用魔豆、限时魔豆、红包魔豆
	private TextView tong_yong_modou_tv,xian_shi_modou_tv,hong_bao_modou_tv;//icon(通用魔豆、限时魔豆、红包魔豆)
	private TextView tongyongmodou_number_tv,xianshimodou_number_tv,hongbaomodou_number_tv;//通用魔豆、限时魔豆、红包魔豆（数量）
	
	private TextView jiantou_tv,jiantou_ty_tv,jiantou_xs_tv,jiantou_hb_tv;//箭头
	private RelativeLayout mo_he_rl;//我的魔盒涉及的图片区域
	
	/**
	 * Read once in onCreate from preferences, "" when nothing is stored, and passed to getBox.
	 */
	private String username,password;//已登录的用户名、密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_mo_he);
		//已登录的用户名
		username=PreferenceUtils.getPrefString(HomePageMoHeActivity.this, "userName", "");
		//已登录的用户密码
		password=PreferenceUtils.getPrefString(HomePageMoHeActivity.this, "userPWD", "");
		initView();
		initEvent();
		getBox(username,password);
	}

	@Override
	public void initView(){
		return_ll=(LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word=(TextView) findViewById(R.id.top_title_word);//标题
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("我的魔盒");

		right_ll=(LinearLayout)findViewById(R.id.right_ll);
		right_ll.setVisibility(View.VISIBLE);
		right_tv=(TextView) findViewById(R.id.right_tv);
		right_tv.setText("魔豆记录");
		// This listener is attached here while return_ll's is attached in initEvent; both route to
		// onClick.
		right_tv.setOnClickListener(this);
		
		Typeface iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv=(TextView)findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		// All icons and arrows share one icon-font typeface. The general and red-envelope icons
		// are turned -45 degrees while the limited-time icon is not rotated, and the row arrows
		// are turned -90, opposite to the 90 used for the top arrow.
		tong_yong_modou_tv=(TextView) findViewById(R.id.tong_yong_modou_tv);//通用魔豆
		tong_yong_modou_tv.setTypeface(iconfont);
		tong_yong_modou_tv.setTextSize(20);
		tong_yong_modou_tv.setRotation(-45);
		
		jiantou_ty_tv=(TextView)findViewById(R.id.jiantou_ty_tv);//箭头（通用）
		jiantou_ty_tv.setTypeface(iconfont);
		jiantou_ty_tv.setTextSize(15);
		jiantou_ty_tv.setRotation(-90);

		xian_shi_modou_tv=(TextView) findViewById(R.id.xian_shi_modou_tv);//限时魔豆
		xian_shi_modou_tv.setTypeface(iconfont);
		xian_shi_modou_tv.setTextSize(20);
		
		jiantou_xs_tv=(TextView)findViewById(R.id.jiantou_xs_tv);//箭头（限时）
		jiantou_xs_tv.setTypeface(iconfont);
		jiantou_xs_tv.setTextSize(15);
		jiantou_xs_tv.setRotation(-90);

		hong_bao_modou_tv=(TextView) findViewById(R.id.hong_bao_modou_tv);//红包魔豆
		hong_bao_modou_tv.setTypeface(iconfont);
		hong_bao_modou_tv.setTextSize(20);
		hong_bao_modou_tv.setRotation(-45);
		
		jiantou_hb_tv=(TextView)findViewById(R.id.jiantou_hb_tv);//箭头（红包）
		jiantou_hb_tv.setTypeface(iconfont);
		jiantou_hb_tv.setTextSize(15);
		jiantou_hb_tv.setRotation(-90);
		
		//通用魔豆
		tong_yong_modou_ll=(LinearLayout) findViewById(R.id.tong_yong_modou_ll);
		tong_yong_modou_ll.setOnClickListener(this);
		//限时魔豆
		xian_shi_modou_ll=(LinearLayout) findViewById(R.id.xian_shi_modou_ll);
		xian_shi_modou_ll.setOnClickListener(this);
		//红包魔豆
		hong_bao_modou_ll=(LinearLayout) findViewById(R.id.hong_bao_modou_ll);
		hong_bao_modou_ll.setOnClickListener(this);
		//我的魔豆
		wodemodou_number_tv=(TextView) findViewById(R.id.wodemodou_number_tv);
		//通用魔豆、限时魔豆、红包魔豆（数量）
		tongyongmodou_number_tv=(TextView) findViewById(R.id.tongyongmodou_number_tv);
		xianshimodou_number_tv=(TextView) findViewById(R.id.xianshimodou_number_tv);
		hongbaomodou_number_tv=(TextView) findViewById(R.id.hongbaomodou_number_tv);
		
		// The picture area is sized from the screen width, not from the layout file.
		mo_he_rl=(RelativeLayout) findViewById(R.id.mo_he_rl);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);//获取屏幕宽
		// Full display width in pixels.
		int width = wm.getDefaultDisplay().getWidth();
		// Height is width/18*10 with integer division first: 1080 gives 60*10 = 600, and 1000
		// gives 55*10 = 550 rather than 555. New LinearLayout.LayoutParams replace any size given
		// in the layout.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,(width/18*10));
		mo_he_rl.setLayoutParams(lp);
	}

	private void initEvent(){
		return_ll.setOnClickListener(this);//返回
	}
	
	/**
	 * 我的魔盒
	 */
	private void getBox(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",username);//用户名
		map.put("password",password);//用户密码
		// Token is the MD5 of username, password and a fixed suffix, matching the other screens.
		map.put("token",EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));//MD5（username+password+squa）
		CommonThread.doPost(HomePageMoHeActivity.this, ParamUtil.setParams(HomePageMoHeActivity.this, map), UrlConfig.getBox, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				// The raw response string is parsed into GetBox with Gson.
				GetBox jsonData = gson.fromJson(result, GetBox.class);
				// Each count goes into its own view; the total's text size is set to 20 only once
				// data arrives.
				hongbaomodou_number_tv.setText(jsonData.getRedBean());
				wodemodou_number_tv.setText(jsonData.getSumBean());
				wodemodou_number_tv.setTextSize(20);
				tongyongmodou_number_tv.setText(jsonData.getGeneralBean());
				xianshimodou_number_tv.setText(jsonData.getLimitBean());
			}

			// On failure the counts keep whatever the layout shows.
			@Override
			public void onFail(String result) {

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Each of the three bean rows opens its detail screen, the right-hand text opens the bean
		// record screen, and the back bar finishes; none of these pass extras.
		switch (arg0.getId()) {
		//通用魔豆
		case R.id.tong_yong_modou_ll:
			Intent intent3=new Intent(HomePageMoHeActivity.this, GeneralMagicBeansActivity.class);
			startActivity(intent3);
			break;
		//限时魔豆
		case R.id.xian_shi_modou_ll:
			Intent intent4=new Intent(HomePageMoHeActivity.this, XianShiMoDouActivity.class);
			startActivity(intent4);
			break;
		//红包魔豆
		case R.id.hong_bao_modou_ll:
			Intent intent5=new Intent(HomePageMoHeActivity.this, RedEnvelopeMagicBeansActivity.class);
			startActivity(intent5);
			break;
		//返回
		case R.id.return_ll:
			finish();
			break;
		//魔豆记录
		case R.id.right_tv:
			Intent intent=new Intent(HomePageMoHeActivity.this, MagicBeansRecordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
