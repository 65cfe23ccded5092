/*
 * Collects a consignee name, phone and address, checks that none is empty, and posts them as a new
 * non-default address for the stored user. onClick does the validation and calls addAddrObj, which
 * builds the request map and sends it through CommonThread. The screen closes only from the
 * success callback. Result code 222 is set on the launching intent right after the request starts,
 * before any answer arrives.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

@TargetApi(11)
public class AddShppingAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;/* 字体图标 */
	private EditText consignee_name_et;/* 收件人姓名 */
	private EditText contact_et;/* 联系电话 */
	private EditText detailed_address_et;/* 详细地址 */
	private Button add_address_butt;/* 添加地址按钮 */
	/**
	 * These hold copies of the three inputs and are refreshed on every press of the add button.
	 */
	private String name;
	private String tel;
	private String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shpping_address);
		initView();
		initEvent();
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);

		top_title_word.setText("收货地址");

		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(fontFace);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		consignee_name_et = (EditText) findViewById(R.id.consignee_name_et);
		contact_et = (EditText) findViewById(R.id.contact_et);
		detailed_address_et = (EditText) findViewById(R.id.detailed_address_et);

		add_address_butt = (Button) findViewById(R.id.add_address_butt);
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
		add_address_butt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_ll:
			this.finish();
			break;
		case R.id.add_address_butt:
			name = consignee_name_et.getText().toString();
			tel = contact_et.getText().toString();
			address = detailed_address_et.getText().toString();
			// The launching intent is reused as the result data, so the caller gets back whatever
			// extras it sent.
			Intent addaressIntent = getIntent();
			// Each check breaks out of the switch at the first empty field, so only one toast
			// appears and no request is sent; whitespace-only text passes.
			if("".equals(name))
			{
				ToastUtil.TextToast(this, "收货人姓名不能为空", ToastUtil.LENGTH_SHORT);
				break;
			}
			if("".equals(tel))
			{
				ToastUtil.TextToast(this, "联系方式不能为空", ToastUtil.LENGTH_SHORT);
				break;
			}
			if("".equals(address))
			{
				ToastUtil.TextToast(this, "详细地址不能为空", ToastUtil.LENGTH_SHORT);
				break;
			}
			addAddrObj(name, tel, address);
			// Result 222 is set here, not in onSuccess. If the request fails, onFail does nothing
			// and the screen stays open with the result already recorded.
			this.setResult(222, addaressIntent);
			
			break;
		}

	}

	/**
	 * 添加地址
	 */
	private void addAddrObj(String name,String tel,String address) {
		String username = PreferenceUtils.getPrefString(AddShppingAddressActivity.this,
				"userName", "");
		String password = PreferenceUtils.getPrefString(AddShppingAddressActivity.this,
				"userPWD", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// Uses the same token scheme as the other requests: the MD5 of username, password and a
		// fixed suffix.
		String token = EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER");
		map.put("token", token);
		map.put("addrObj.name",name);
		map.put("addrObj.tel", tel);
		map.put("addrObj.address", address);
		// The keys carry the addrObj. prefix, and isDefault is always "0", so an address added
		// here is never marked as the default.
		map.put("addrObj.isDefault", "0");
		CommonThread.doPost(AddShppingAddressActivity.this, ParamUtil.setParams(
				AddShppingAddressActivity.this, map), UrlConfig.addAddrObj, "正在加载",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						// The parsed BaseBean is not inspected; any response delivered to
						// onSuccess closes the screen.
						BaseBean jsonData = gson.fromJson(result, BaseBean.class);
						AddShppingAddressActivity.this.finish();
						
					}

					@Override
					public void onFail(String result) {
					}
				});
	}

}
