/*
 * Lets the user edit an existing delivery address handed in through the launching Intent's "name",
 * "tel", "address", "id" and "isDefault" extras. initView copies the first three into the edit
 * fields. Saving checks the fields in order, posts the edited record through updateAddrObj with
 * the stored login credentials, and sets result code 222. The activity closes only when the post
 * succeeds. The back bar simply finishes.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 编辑收货地址
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class EditAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout return_ll;//返回
	private TextView top_title_word;//标题

	private EditText mr_consigneename_et,mr_contact_et,mr_detailedaddress_et;//收货地址编辑信息

	/**
	 * Filled once from the Intent extras in initView; afterwards the edit fields, not these
	 * strings, are what gets sent.
	 */
	private String consigneename,contact,detailedaddress;//收货地址编辑信息

	private Button mr_address_butt;//保存编辑的收货地址

	private TextView jiantou_tv;//箭头
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		initView();
		initEvent();
	}

	@Override
	public void initView(){
		return_ll=(LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word=(TextView) findViewById(R.id.top_title_word);//标题
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("编辑收货地址");
		
		// The arrow is a glyph from the bundled icon font, so the typeface must be applied before
		// its size and rotation matter; the 90-degree turn is what orients it.
		Typeface iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv=(TextView)findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		//接收传来的收货地址信息
		Intent intent = getIntent();
		consigneename=intent.getStringExtra("name");
		contact=intent.getStringExtra("tel");
		detailedaddress=intent.getStringExtra("address");
		//收货地址编辑信息
		mr_consigneename_et=(EditText)findViewById(R.id.mr_consigneename_et);
		mr_consigneename_et.setText(consigneename);
		mr_contact_et=(EditText)findViewById(R.id.mr_contact_et);
		mr_contact_et.setText(contact);
		mr_detailedaddress_et=(EditText)findViewById(R.id.mr_detailedaddress_et);
		mr_detailedaddress_et.setText(detailedaddress);
		//保存编辑的收货地址
		mr_address_butt=(Button)findViewById(R.id.mr_address_butt);
	}

	private void initEvent(){
		mr_address_butt.setOnClickListener(this);//保存编辑的收货地址
		return_ll.setOnClickListener(this);//返回
	}

	@Override
	public void onClick(View arg0) {
		Intent editIntent = null;
		switch (arg0.getId()) {
		//保存编辑的收货地址
		case R.id.mr_address_butt:
			// editIntent is the launching Intent itself, so the result handed back carries the
			// original extras, not the edited values.
			editIntent =getIntent();

			// Checks run name, contact, address in that order and only the first empty one is
			// reported; the comparison is with "" exactly, so text of only spaces passes.
			if("".equals(mr_consigneename_et.getText().toString())){
				ToastUtil.TextToast(EditAddressActivity.this, "收货人姓名不能为空", ToastUtil.LENGTH_SHORT);
			}else if("".equals(mr_contact_et.getText().toString())){
				ToastUtil.TextToast(EditAddressActivity.this, "联系方式不能为空", ToastUtil.LENGTH_SHORT);
			}else if("".equals(mr_detailedaddress_et.getText().toString())){
				ToastUtil.TextToast(EditAddressActivity.this, "详细地址不能为空", ToastUtil.LENGTH_SHORT);
			}else{
				//保存编辑的收货地址
				updateAddrObj(getIntent().getStringExtra("id"), mr_consigneename_et.getText().toString(), mr_contact_et.getText().toString(), mr_detailedaddress_et.getText().toString());

				// Reached only when all three fields are non-empty; the caller receives 222 once
				// the activity finishes.
				setResult(222,editIntent);//回传结果码222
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
	 * 保存编辑的收货地址
	 */
	private void updateAddrObj(final String id, final String name, final String tel, final String address) {
		//已登录的用户名
		String usernameas=PreferenceUtils.getPrefString(EditAddressActivity.this, "userName", "");
		//已登录的用户密码
		String passwordas=PreferenceUtils.getPrefString(EditAddressActivity.this, "userPWD", "");
		// Every request field is a String, including the flag and the id taken straight from the
		// extras.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username",usernameas);//用户名
		map.put("password",passwordas);//用户密码
		// Token is the MD5 of username, then password, then a fixed suffix; both credentials
		// default to "" when nothing is stored.
		map.put("token",EncryptionUtils.MD5(usernameas+passwordas+"YOUR_TOKEN_SALT"));//MD5（username+password+squa）
		map.put("addrObj.id", id);//主键id
		map.put("addrObj.name", name);//收货人姓名
		map.put("addrObj.tel", tel);//收货人电话
		map.put("addrObj.address",address);//收货人地址
		// Sends "1" only when the incoming extra is exactly "1"; any other value, null included,
		// becomes "0", so the default flag is carried over rather than edited here.
		map.put("addrObj.isDefault","1".equals(getIntent().getStringExtra("isDefault"))?"1":"0");//是否是默认（保持不变）
		// ParamUtil.setParams prepares the map before CommonThread.doPost sends it to
		// UrlConfig.updateAddrObj with the given label string and callbacks.
		CommonThread.doPost(EditAddressActivity.this, ParamUtil.setParams(EditAddressActivity.this, map), UrlConfig.updateAddrObj, "正在加载", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(result, BaseBean.class);
				// Success closes the screen, returning to the caller with the result code set
				// earlier.
				finish();
			}

			// Nothing is done on failure, so the screen stays open with the edits intact.
			@Override
			public void onFail(String result) {

			}
		});
	}
}
