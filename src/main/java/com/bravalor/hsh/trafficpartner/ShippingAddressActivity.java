/*
 * Loads the signed-in user's shipping addresses from the server and lets the user mark one as
 * default, edit, delete, or add an address. Credentials come from preferences, and every request
 * carries a token: the MD5 of the username, the password and a fixed suffix. listAddrObj refills
 * the shared addressBeans list and the adapter's static selection map. The update and delete
 * requests both call listAddrObj again on success, so the list always reflects the server. When
 * the "isOrder" extra is true, tapping a row returns that address to the caller instead of
 * changing the default.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.adapter.AddressListviewAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.AddressListBean;
import com.bravalor.hsh.trafficpartner.pojo.BaseBean;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 
 * 收货地址界面
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout return_ll;
	private TextView top_title_word;
	private Button add_address_butt;
	private ListView address_lv;
	private AddressListviewAdapter addressListviewAdapter;
	 private String username;
     private String password;
	/**
	 * 箭头
	 */
	private TextView jiantou_tv;
	/**
	 * The adapter keeps a reference to this same list object. It must therefore be changed in
	 * place, never reassigned, or the adapter would keep showing stale rows.
	 */
	private List<AddressListBean.AddressBean> addressBeans=new ArrayList<AddressListBean.AddressBean>();
	/**
	 * Set from the intent in every onCreate and false when the extra is absent. It decides what a
	 * row tap does.
	 */
	private static boolean isOrder = false;//是否来自下单界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		isOrder = getIntent().getBooleanExtra("isOrder", false);
		initView();
		initEvent();
		// Credentials are read after initView but before the first list request, which needs them
		// for the token.
		username = PreferenceUtils.getPrefString(ShippingAddressActivity.this, "userName", "");
		password = PreferenceUtils.getPrefString(ShippingAddressActivity.this, "userPWD", "");
		listAddrObj(username,password);
	}
	
	@Override
	protected void onResume() {
		// Runs every time the screen comes back to the foreground, for example after the edit or
		// add screens close. Because onResume also follows onCreate, opening the screen sends two
		// list requests.
		listAddrObj(username,password);
		super.onResume();
	}

	@Override
	public void initView() {

		return_ll = (LinearLayout) findViewById(R.id.return_ll);//返回
		return_ll.setVisibility(View.VISIBLE);//显示返回按钮
		
		top_title_word = (TextView) findViewById(R.id.top_title_word);//中间文字
		top_title_word.setVisibility(View.VISIBLE);//设置收货地址中间文字
		top_title_word.setText("收货地址");
		
		//设置图标字体
		Typeface tf = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(tf);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		address_lv = (ListView) findViewById(R.id.address_lv);//地址lsitView
		add_address_butt = (Button) findViewById(R.id.add_address_butt);//添加地址


		// The adapter is created over addressBeans itself, so notifyDataSetChanged is enough after
		// the list is refilled.
		addressListviewAdapter = new AddressListviewAdapter(this, addressBeans);
		address_lv.setAdapter(addressListviewAdapter);
		
		addressListviewAdapter.setOnItemClickListener(new AddressListviewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// In normal mode, the shared selection map is rewritten so only the tapped row is
				// true, and that address is posted as the new default. The loop runs to the map's
				// size, which listAddrObj sets from the list length.
				if(!isOrder){
				Map<Integer, Boolean> isSelected=new HashMap<Integer, Boolean>();
				// The new HashMap is replaced right away by the adapter's static map. All the puts
				// below change the map the adapter reads.
				isSelected=AddressListviewAdapter.getMap();
					for (int i = 0; i < isSelected.size(); i++) {
						if(i==position){
							isSelected.put(i, true);
							// After this update succeeds, listAddrObj rebuilds the map from the
							// server's isDefault values.
							updateAddrObj(addressBeans.get(i));
							
						}else{
							isSelected.put(i, false);
						
						}
					}
					addressListviewAdapter.notifyDataSetChanged();
				}else{
					// In order mode, the chosen bean is returned under "addressBean" with result
					// code 456, and the screen closes without contacting the server.
					Intent data=new Intent();
					AddressListBean.AddressBean bean = addressBeans.get(position);
					data.putExtra("addressBean", bean);
					setResult(456, data);
					finish();
				}
			}
			
			@Override
			public void onEdit(final AddressListBean.AddressBean addressBean) {
				// The edit screen gets the address fields as separate extras. Request code 111 is
				// shared with the add screen, and onActivityResult reloads only when result code
				// 222 comes back.
				Intent intent = new Intent(ShippingAddressActivity.this,EditAddressActivity.class);
				intent.putExtra("id", addressBean.getId());
				intent.putExtra("name", addressBean.getName());
				intent.putExtra("tel", addressBean.getTel());
				intent.putExtra("address", addressBean.getAddress());
				intent.putExtra("isDefault", addressBean.getIsDefault());
				startActivityForResult(intent, 111);
			}
			
			@Override
			public void onDelete(int position) {
				// Deletion is by the server id of the row at this position, not by the position
				// itself.
				AddressListBean.AddressBean addressBean = addressBeans.get(position);
				deleteAddress(addressBean.getId());
			}
		});
		
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
		add_address_butt.setOnClickListener(this);
	}
	
	/**
	 * 列举地址
	 * @param username
	 * @param password
	 */
	private void listAddrObj(String username,String password){
		 Map<String, String> map= new HashMap<String, String>();
	       map.put("username", username);
	       map.put("password", password);
	       // The token is the MD5 of username + password + a fixed suffix. updateAddrObj,
	       // deleteAddress and XianShiMoDouActivity build the same value.
	       map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
	       CommonThread.doPost(ShippingAddressActivity.this, ParamUtil.setParams(ShippingAddressActivity.this, map), UrlConfig.listAddrObj, "正在加载", 
	       new ThreadInterfaceObj.OnSuccessListener() {
				@Override
				public void onSuccess(String result) {
					Gson gson=new Gson();
					AddressListBean addressListBean=gson.fromJson(result, AddressListBean.class);
					if(!StringUtils.isEmpty(addressListBean.getMessage())){
						ToastUtil.TextToast(ShippingAddressActivity.this, addressListBean.getMessage(), ToastUtil.LENGTH_SHORT);
					}
					// Clearing and then adding all replaces the contents in place, keeping the
					// adapter's reference valid.
					addressBeans.clear();
					addressBeans.addAll(addressListBean.getAddressList());
					Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
					isSelected = AddressListviewAdapter.getMap();
					// Entries 0 to n-1 are set from isDefault equal to "1". For example, isDefault
					// values "0","1","0" give {0:false, 1:true, 2:false}, so the second row shows
					// as selected.
					for (int i = 0; i < addressBeans.size(); i++) {
					    if("1".equals(addressBeans.get(i).getIsDefault())){
					    	isSelected.put(i, true);
					    }else{
					    	isSelected.put(i, false);
					    }
					}
					addressListviewAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFail(String result) {
					
				}
			});
		
	}
	
	/**
	 * 修改默认地址
	 * @param addressBean
	 */
	private void updateAddrObj(AddressListBean.AddressBean addressBean){
		// Credentials are re-read from preferences into final locals so the callback below can
		// reuse them when reloading.
		final String usernameas = PreferenceUtils.getPrefString(ShippingAddressActivity.this, "userName", "");
		final String passwordas = PreferenceUtils.getPrefString(ShippingAddressActivity.this, "userPWD", "");
		String id = addressBean.getId();
		String name = addressBean.getName();
		String tel = addressBean.getTel();
		String address = addressBean.getAddress();
		Map<String, String> map= new HashMap<String, String>();
		map.put("username", usernameas);
		map.put("password", passwordas);
		map.put("token", EncryptionUtils.MD5(usernameas+passwordas+"TOKEN_SALT_PLACEHOLDER"));
		// The address fields go under "addrObj." keys. The current name, phone and address are
		// sent unchanged, with isDefault forced to "1".
		map.put("addrObj.id", id);
		map.put("addrObj.name", name);
		map.put("addrObj.tel", tel);
		map.put("addrObj.address", address);
		map.put("addrObj.isDefault", "1");
			CommonThread.doPost(ShippingAddressActivity.this, ParamUtil.setParams(ShippingAddressActivity.this, map), UrlConfig.updateAddrObj, "正在加载", 
			new ThreadInterfaceObj.OnSuccessListener() {
	
				@Override
				public void onSuccess(String result) {
					Gson gson=new Gson();
					BaseBean baseBean=gson.fromJson(result, BaseBean.class);
					if(!StringUtils.isEmpty(baseBean.getMessage())){
						ToastUtil.TextToast(ShippingAddressActivity.this, baseBean.getMessage(), ToastUtil.LENGTH_SHORT);
					}
					// Reloading lets the server's new default, and any change it made to the
					// others, replace the optimistic selection set on tap.
					listAddrObj(usernameas, passwordas);
					}
				@Override
				public void onFail(String result) {
					
				}
			});
	}
	
	/**
	 * 删除地址
	 * @param aid
	 */
	private void deleteAddress(String aid){
		Map<String, String> map= new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		// aid carries the address id taken from the bean at the deleted position.
		map.put("aid", aid);
		CommonThread.doPost(ShippingAddressActivity.this, ParamUtil.setParams(ShippingAddressActivity.this, map), UrlConfig.deleteAddrObj, "正在删除", 
		new ThreadInterfaceObj.OnSuccessListener() {

			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				BaseBean baseBean=gson.fromJson(result, BaseBean.class);
				if(!StringUtils.isEmpty(baseBean.getMessage())){
					ToastUtil.TextToast(ShippingAddressActivity.this, baseBean.getMessage(), ToastUtil.LENGTH_SHORT);
				}
				listAddrObj(username, password);
			}
			@Override
			public void onFail(String result) {
				
			}
		});	
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.add_address_butt:// 添加地址按钮
			Intent intent = new Intent(ShippingAddressActivity.this,AddShppingAddressActivity.class);
			// The add screen uses the same request code, 111, as the edit screen, so the same
			// result check covers both.
			startActivityForResult(intent, 111);
			break;
		case R.id.return_ll:// 返回键
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 222 on request 111 triggers a reload here. onResume reloads anyway once this
		// screen is visible again.
		if(requestCode==111&&resultCode==222){
			listAddrObj(username, password);
		}
	}

}
