/*
 * Shows one red envelope entry passed in by the caller and fills in its sender avatar, usage
 * limit, sender name and amount from a detail request. onCreate reads the entry and the stored
 * credentials, clears the static MyRedEnvilopeActivity.isOpened flag, looks up the views, wires
 * the clicks and then lets doSomething choose what to do. Depending on the entry's type and flag,
 * the details load at once or wait until the open image is tapped. Only a successful request made
 * from that tap hides the open layout and sets isOpened to true.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetMyRedPckBeanHistory;
import com.bravalor.hsh.trafficpartner.pojo.GetRedBeanDetail;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 *
 * 功能描述：拆红包
 */

@TargetApi(11)
public class OpenRedEnvelopeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;
	private ImageView open_red_envelope_iv_head;//头像,userimg
	private ImageView open_red_envelope_iv_open;//拆红包
	private LinearLayout open_red_envelope_ll_open;
	private TextView open_red_envelope_tv_limit;//使用限制,beansTypeName
	private TextView open_red_envelope_tv_name;//赏发者,nickName
	private TextView open_red_envelope_tv_num;//具体面额,beanUnitName
	private GetMyRedPckBeanHistory.UserBeanHistoryList userBeanHistoryList;
	private String username;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_red_envelope);    
		// The entry comes from the intent extra "userBeanHistoryList"; if it is missing,
		// doSomething finishes the activity at once.
		userBeanHistoryList=(GetMyRedPckBeanHistory.UserBeanHistoryList) getIntent().getSerializableExtra("userBeanHistoryList");
		
		username=PreferenceUtils.getPrefString(this, "userName", "");
		password=PreferenceUtils.getPrefString(this, "userPWD","");
		
		// Reset here so the flag can only become true through a successful open on this screen.
		MyRedEnvilopeActivity.isOpened=false;//标志未拆
		// initView must run before initEvent and doSomething, because both use the view fields it
		// fills.
		initView();
		initEvent();
		doSomething();
	}

	
	/**
	 * Type "2" with flag "1", or any type "3" entry, hides the open layout and loads the details
	 * at once with isopen false. Type "2" with flag "0" shows the open layout and loads nothing
	 * until the tap. Other type or flag values leave the layout as inflated and make no request.
	 */
	private void doSomething() {
		if(userBeanHistoryList!=null){
			if(userBeanHistoryList.getType().equals("2")){
				if (userBeanHistoryList.getFlag().equals("1")) {//已领,改掉"开"的布局
					open_red_envelope_ll_open.setVisibility(View.GONE);
					getRedBeanDetail(username,password,userBeanHistoryList.getId(),userBeanHistoryList.getFlag(),userBeanHistoryList.getType(),false);
				}else if(userBeanHistoryList.getFlag().equals("0")){//未领
					open_red_envelope_ll_open.setVisibility(View.VISIBLE);
				}
			}else if (userBeanHistoryList.getType().equals("3")) {
				open_red_envelope_ll_open.setVisibility(View.GONE);
				getRedBeanDetail(username,password,userBeanHistoryList.getId(),userBeanHistoryList.getFlag(),userBeanHistoryList.getType(),false);
			}
		}else{
			finish();
		}
	}


	private void initEvent() {
		return_ll.setOnClickListener(this);
		open_red_envelope_iv_open.setOnClickListener(this);	
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("拆红包");
		
		// The back arrow is a glyph from the bundled icon font, turned 90 degrees.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(fontFace);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		open_red_envelope_iv_head=(ImageView) findViewById(R.id.open_red_envelope_iv_head);
		open_red_envelope_iv_open=(ImageView) findViewById(R.id.open_red_envelope_iv_open);
		open_red_envelope_ll_open=(LinearLayout) findViewById(R.id.open_red_envelope_ll_open);
		open_red_envelope_tv_limit=(TextView) findViewById(R.id.open_red_envelope_tv_limit);
		open_red_envelope_tv_name=(TextView) findViewById(R.id.open_red_envelope_tv_name);
		open_red_envelope_tv_num=(TextView) findViewById(R.id.open_red_envelope_tv_num);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_ll:
			finish();
			break;
		case R.id.open_red_envelope_iv_open://开红包
			// Passing isopen true makes the success callback hide the open layout and set
			// isOpened, so the layout stays visible until the server answers.
			getRedBeanDetail(username,password,userBeanHistoryList.getId(),userBeanHistoryList.getFlag(),userBeanHistoryList.getType(),true);

			break;
		}
	}

	
	//获取红包详情，isopen为true时将“开”布局去掉并标志已拆，以刷新“我的红包”界面
	private void getRedBeanDetail(String username, String password, String rbid, String flag, String type, final boolean isopen) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of username, password and a fixed suffix joined in that order, so
		// changing the order or the parts changes the token.
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		map.put("rbid", rbid);
		map.put("flag", flag);
		map.put("type", type);
		
		CommonThread.doPost(OpenRedEnvelopeActivity.this, ParamUtil.setParams(OpenRedEnvelopeActivity.this, map), UrlConfig.getRedBeanDetail, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
				
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				// The whole response is parsed into GetRedBeanDetail, and every field shown below
				// is read from its getUserBeanHistory().
				GetRedBeanDetail jsonData = gson.fromJson(result, GetRedBeanDetail.class);
				
				if (isopen) {
					open_red_envelope_ll_open.setVisibility(View.GONE);
					MyRedEnvilopeActivity.isOpened=true;//标志已拆
				}
				// The same default head portrait drawable is given for both image slots of the
				// loader.
				BitmapUtils bitmapUtils=LoadPicUtil.getBitmapUtils(OpenRedEnvelopeActivity.this, R.drawable.default_head_portrait, R.drawable.default_head_portrait);
				bitmapUtils.display(open_red_envelope_iv_head, jsonData.getUserBeanHistory().getUserimg(), new CustomBitmapLoadCallBack(true));//头像
				
				open_red_envelope_tv_limit.setText(jsonData.getUserBeanHistory().getBeansTypeName());//使用限制
				open_red_envelope_tv_name.setText(jsonData.getUserBeanHistory().getNickName());//发放者
				open_red_envelope_tv_num.setText(jsonData.getUserBeanHistory().getBeanUnitName());//具体金额
			}
			
			
			@Override
			public void onFail(String result) {}
		});	
	}
	
}
