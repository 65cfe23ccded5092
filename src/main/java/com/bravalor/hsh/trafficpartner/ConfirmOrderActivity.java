/*
 * Shows an order confirmation page for one product passed in the launching Intent, loads the
 * delivery fee and the user's saved addresses from the server, and submits the order. onCreate
 * reads stored credentials and Intent extras, binds views, then starts the distributionDetail and
 * listAddrObj posts, whose callbacks fill requestDistribution and addressBean; doSomething renders
 * the product fields. The submit click builds a SubmitChangeOrder from that shared state and posts
 * it. Its success stores oid and opens AlertDialog for a password, and the dialog result reaches
 * getConfirmPass with that oid, which finishes the activity.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj.OnSuccessListener;
import com.bravalor.hsh.trafficpartner.pojo.AddressListBean;
import com.bravalor.hsh.trafficpartner.pojo.AddressListBean.AddressBean;
import com.bravalor.hsh.trafficpartner.pojo.BaseBean;
import com.bravalor.hsh.trafficpartner.pojo.DistributionDetail;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean.Production;
import com.bravalor.hsh.trafficpartner.pojo.SubmitChangeOrder;
import com.bravalor.hsh.trafficpartner.pojo.SubmitChangeOrder.AddrObj;
import com.bravalor.hsh.trafficpartner.pojo.SubmitChangeOrder.Distribution;
import com.bravalor.hsh.trafficpartner.pojo.SubmitChangeOrder.OrderProduction;
import com.bravalor.hsh.trafficpartner.pojo.SubmitOrderTwo;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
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
 * Registered in initEvent as the click listener for the back row, the submit button and the
 * address row; onClick dispatches on the view id.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
	private CheckBox confirm_order_cb_use;
	private Button confirm_order_btn_submit;
	private TextView confirm_order_tv_kyjf;
	private TextView confirm_order_tv_kdrmb;
	private TextView confirm_order_tv_kdfree;
	private TextView confirm_order_tv_kd;
	private TextView confirm_order_tv_name;
	private TextView confirm_order_tv_num;
	private TextView confirm_order_tv_marke_price;
	private TextView confirm_order_tv_modou_price;
	private TextView confirm_order_tv_mdtotal;
	private ImageView confirm_order_iv_img;
	private TextView confirm_order_tv_address;
	private TextView confirm_order_tv_jiantou;
	private TextView confirm_order_tv_shname;
	private TextView confirm_order_tv_phone;
	private LinearLayout confirm_order_ll_address;
	private LinearLayout return_ll;
	private TextView top_title_word;
	//----------------------本页面需要的参数	
	private String username;
	private String password;
	/**
	 * Empty until submitOrderTwo succeeds; then it is sent together with the password typed into
	 * the dialog.
	 */
	private String oid="";
	/**
	 * Read from the "production" Serializable extra; doSomething, the fee total and submit all
	 * dereference it.
	 */
	private GetProductionBean.Production production;
	/**
	 * Starts as an empty instance, so submit can read it before the fee request returns;
	 * distributionDetail replaces it with the server's object.
	 */
	private DistributionDetail.Distribution requestDistribution = new DistributionDetail.Distribution();
	private String choseColor = "";
	/**
	 * Parsed as the quantity for the total only when StringUtils.isNum accepts it; otherwise the
	 * quantity counts as 0 in the sum.
	 */
	private String choseNum = "";
	private TextView jiantou_tv;
	/**
	 * Chosen delivery address, set by listAddrObj from the default or first entry and replaced by
	 * the picker result; while it is null, submit is refused for type "1" products.
	 */
	protected AddressBean addressBean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// Both credentials come from preferences and default to "" when absent; every request
		// below sends them and derives its token from them.
		username = PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "userName", "");
		password = PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "userPWD", "");		
		production = (Production) getIntent().getSerializableExtra("production");
		choseColor = getIntent().getStringExtra("choseColor");
		choseNum = getIntent().getStringExtra("choseNum");
		// initView must run before initEvent, doSomething and the request callbacks, since they
		// all use the views it assigns.
		initView();
		initEvent();
		distributionDetail(username, password);
		listAddrObj(username, password);
		doSomething();
	}
	/**
	 * Renders the product section; the address row is shown only for type id "1" and hidden for
	 * "2", while any other id keeps the layout's own visibility.
	 */
	private void doSomething() {
		if(production.getLink_ProductionTypeId().equals("1")){
			confirm_order_ll_address.setVisibility(View.VISIBLE);
		}else if(production.getLink_ProductionTypeId().equals("2")){
			confirm_order_ll_address.setVisibility(View.GONE);
		}
		
		LoadPicUtil.getBitmapUtils(this, R.drawable.ic_launcher,R.drawable.ic_launcher).display(confirm_order_iv_img, production.getImgurl(),new CustomBitmapLoadCallBack(false));
		confirm_order_tv_marke_price.setText(production.getPrice());
		// ORs the strike-through flag into the existing paint flags, so the other flags stay set
		// and the market price shows crossed out.
		confirm_order_tv_marke_price.getPaint().setFlags(confirm_order_tv_marke_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中间横线 
		confirm_order_tv_modou_price.setText(StringUtils.removeDotAfter(production.getCurprice()));
		confirm_order_tv_name.setText(production.getName());
		// With choseNum "2" and choseColor "red" the label reads "2(red)"; with no color it is
		// just "2".
		if(!StringUtils.isEmpty(choseColor)){
			confirm_order_tv_num.setText(choseNum+"("+choseColor+")");
		}else{
			confirm_order_tv_num.setText(choseNum);
		}					
	}
	@Override
	public void initView() {
		//----------------------返回按钮初始化
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("确认订单");
		// One Typeface loaded from the iconfont asset is shared by both arrow TextViews, which are
		// rotated 90 and -90 degrees respectively.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(typeface);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90f);
		
		confirm_order_iv_img = (ImageView) findViewById(R.id.confirm_order_iv_img);
		confirm_order_tv_address = (TextView) findViewById(R.id.confirm_order_tv_address);
		confirm_order_tv_jiantou = (TextView) findViewById(R.id.confirm_order_tv_jiantou);
		confirm_order_tv_jiantou.setTypeface(typeface);
		confirm_order_tv_jiantou.setTextSize(25);
		confirm_order_tv_jiantou.setTextColor(getResources().getColor(R.color.black));
		confirm_order_tv_jiantou.setRotation(-90f);
		confirm_order_tv_kd = (TextView) findViewById(R.id.confirm_order_tv_kd);
		confirm_order_tv_kdfree = (TextView) findViewById(R.id.confirm_order_tv_kdfree);
		confirm_order_tv_marke_price= (TextView) findViewById(R.id.confirm_order_tv_marke_price);
		confirm_order_tv_modou_price = (TextView) findViewById(R.id.confirm_order_tv_modou_price);
		confirm_order_tv_name= (TextView) findViewById(R.id.confirm_order_tv_name);
		confirm_order_tv_num = (TextView) findViewById(R.id.confirm_order_tv_num);
		confirm_order_tv_phone = (TextView) findViewById(R.id.confirm_order_tv_phone);
		confirm_order_tv_shname = (TextView) findViewById(R.id.confirm_order_tv_shname);
		
		confirm_order_tv_kyjf = (TextView) findViewById(R.id.confirm_order_tv_kyjf);
		confirm_order_tv_kdrmb = (TextView) findViewById(R.id.confirm_order_tv_kdrmb);
		confirm_order_tv_mdtotal = (TextView) findViewById(R.id.confirm_order_tv_mdtotal);
		confirm_order_cb_use = (CheckBox) findViewById(R.id.confirm_order_cb_use);
		confirm_order_btn_submit = (Button) findViewById(R.id.confirm_order_btn_submit);

		confirm_order_ll_address = (LinearLayout) findViewById(R.id.confirm_order_ll_address);
				
	}
	/**
	 * Only these three views get listeners; onClick has a case for each of their ids.
	 */
	private void initEvent() {
		return_ll.setOnClickListener(this);
		confirm_order_btn_submit.setOnClickListener(this);
		confirm_order_ll_address.setOnClickListener(this);
	}
	//----------快递费
	private void distributionDetail(String username, String password) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of username, password and a fixed suffix; listAddrObj, submit and
		// getConfirmPass build it the same way, so a change must be made in all four places.
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		CommonThread.doPost(this,ParamUtil.setParams(this,map),UrlConfig.distributionDetail, "加载数据中", new OnSuccessListener() {	
			@Override
			public void onSuccess(String result) {
				
				Gson gson = new Gson();
				DistributionDetail jsonData = gson.fromJson(result,  DistributionDetail.class);
				requestDistribution =jsonData.getDistribution();
				// isfree "0" means free delivery and a total without any fee; "1" shows the fee
				// name and adds its price; any other value leaves the fee and total views
				// untouched.
				if(jsonData.getDistribution().getIsfree().equals("0")){
					confirm_order_tv_kd.setText("");
					confirm_order_tv_kdfree.setText("包邮");

					double curprice = 0d;
					double num = 0d;
					// free stays 0 in this branch, so the total is just curprice times the
					// quantity.
					double free = 0d;
					if(!StringUtils.isEmpty(production.getCurprice()) && StringUtils.isNum(production.getCurprice())){
						curprice = Double.parseDouble(production.getCurprice());
					}
					if(!StringUtils.isEmpty(choseNum) && StringUtils.isNum(choseNum)){
						num = Double.parseDouble(choseNum);
					}
					// Example: curprice "30" and choseNum "2" give 60.0, the string "60.0" goes
					// through removeDotAfter, and the unit text is appended.
					confirm_order_tv_mdtotal.setText(StringUtils.removeDotAfter(curprice*num +free+"")+"魔豆");

				}else if(jsonData.getDistribution().getIsfree().equals("1")){
					confirm_order_tv_kd.setText(jsonData.getDistribution().getName());
					confirm_order_tv_kdfree.setText(jsonData.getDistribution().getPrice()+"魔豆");

					double curprice = 0d;
					double num = 0d;
					double free = 0d;
					// Each value is parsed only if it is a number, else counted as 0; curprice
					// "30", choseNum "2" and price "5" give 30*2+5 = 65.0.
					if(!StringUtils.isEmpty(jsonData.getDistribution().getPrice()) && StringUtils.isNum(jsonData.getDistribution().getPrice())){
						free = Double.parseDouble(jsonData.getDistribution().getPrice());
					}
					if(!StringUtils.isEmpty(production.getCurprice()) && StringUtils.isNum(production.getCurprice())){
						curprice = Double.parseDouble(production.getCurprice());
					}
					if(!StringUtils.isEmpty(choseNum) && StringUtils.isNum(choseNum)){
						num = Double.parseDouble(choseNum);
					}
					confirm_order_tv_mdtotal.setText(StringUtils.removeDotAfter(curprice*num +free+"")+"魔豆");
				}
			}
			@Override
			public void onFail(String result) {}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Request code 123 is matched with result code 456 in onActivityResult to take the picked
		// address.
		case R.id.confirm_order_ll_address://------------选择收货地址
			Intent intent_address = new Intent(ConfirmOrderActivity.this,ShippingAddressActivity.class);
			intent_address.putExtra("isOrder", true);
			startActivityForResult(intent_address, 123);
			break;
		case R.id.confirm_order_btn_submit://---------------提交
			SubmitChangeOrder submitChangeOrder = new SubmitChangeOrder();
			submitChangeOrder.setPassword(password);
			submitChangeOrder.setToken(EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
			submitChangeOrder.setUsername(username);
			// Device and session fields are read from preferences and are sent as "" when absent.
			submitChangeOrder.setAddress(PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "address", ""));
			submitChangeOrder.setImei(PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "imei", ""));
			submitChangeOrder.setIp(PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "ip", ""));
			submitChangeOrder.setProductModel(PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "productModel", ""));
			submitChangeOrder.setVersion(PreferenceUtils.getPrefString(ConfirmOrderActivity.this, "version", ""));
			
			AddrObj addrObj = new AddrObj();
			// A chosen address is always sent; without one, type "1" products stop here with a
			// toast and every other type sends blank address fields.
			if(addressBean != null){
				addrObj.setAddress(addressBean.getAddress());
				addrObj.setName(addressBean.getName());
				addrObj.setTel(addressBean.getTel());
			}else{
				if(production.getLink_ProductionTypeId().equals("1")){//必须选择收货地址
					ToastUtil.TextToast(ConfirmOrderActivity.this, "请选择收货地址", ToastUtil.LENGTH_SHORT);
					return ;
				}else if(production.getLink_ProductionTypeId().equals("2")){
					addrObj.setAddress("");
					addrObj.setName("");
					addrObj.setTel("");
				}else{
					addrObj.setAddress("");
					addrObj.setName("");
					addrObj.setTel("");				
				}
			}
			
			submitChangeOrder.setAddrObj(addrObj);
			Distribution distribution = new Distribution();
			// The ""+ concatenation makes each copied field a String as the submit object expects;
			// it also runs if the fee request has not yet answered.
			distribution.setIsfree(""+requestDistribution.getIsfree());
			distribution.setName(""+requestDistribution.getName());
			distribution.setPrice(""+requestDistribution.getPrice());
			submitChangeOrder.setDistribution(distribution);
			// The order always carries exactly one product line built from the chosen color,
			// product id and quantity.
			List<OrderProduction> orderProductionList = new ArrayList<SubmitChangeOrder.OrderProduction>();
			OrderProduction orderProduction = new OrderProduction();
			orderProduction.setColor(""+choseColor);
			orderProduction.setId(""+production.getId());
			orderProduction.setNum(""+choseNum);
			orderProductionList.add(orderProduction);
			submitChangeOrder.setOrderProductionList(orderProductionList);
			
			// The password step starts only after this post succeeds, because that response
			// supplies the oid the confirmation needs.
			submitOrderTwo(submitChangeOrder);
			
			break;
		case R.id.return_ll:
			finish();
			break;
		}
	}
	/**
	 * Loads the saved addresses and picks one to show; a failed request leaves addressBean as it
	 * was.
	 */
	private void listAddrObj(String username, String password) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		CommonThread.doPost(this,ParamUtil.setParams(this,map),UrlConfig.listAddrObj, "正在加载", new OnSuccessListener() {
				@Override
				public void onSuccess(String result) {
					Gson gson = new Gson();
					AddressListBean addressListBean = gson.fromJson(result, AddressListBean.class);
					// A non-empty server message is shown as a toast even when the list parses.
					if(!StringUtils.isEmpty(addressListBean.getMessage())){
						ToastUtil.TextToast(ConfirmOrderActivity.this, addressListBean.getMessage(), ToastUtil.LENGTH_SHORT);
					}
					List<AddressBean> addressList = addressListBean.getAddressList();
					// The loop does not stop at a match, so the last default entry wins; if
					// entries 0 and 2 are both marked "1", entry 2 is chosen.
					for(int i=0; i<addressList.size(); i++){
						if("1".equals(addressList.get(i).getIsDefault())){
							addressBean = addressList.get(i);
						}
					}
					// With no default entry, the first address is used; an empty list leaves
					// addressBean null.
					if(addressBean == null && addressList.size()>0){
						addressBean = addressList.get(0);
					}
					if(addressBean!=null){
						confirm_order_tv_address.setText("收货地址："+addressBean.getAddress());
						confirm_order_tv_phone.setText(addressBean.getTel());
						confirm_order_tv_shname.setText(addressBean.getName());	
					}
				}
				@Override
				public void onFail(String result) {}
		});
	}
	//----------待处理订单
	private void submitOrderTwo(SubmitChangeOrder submitChangeOrder) {
		CommonThread.doPost(this,ParamUtil.setParamsJson(submitChangeOrder),UrlConfig.submitOrderTwo, "加载数据中", new OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				SubmitOrderTwo jsonData = gson.fromJson(result,SubmitOrderTwo.class);
				// Kept in the field because the dialog result arrives later in onActivityResult,
				// which needs this id.
				oid = jsonData.getOid();
				showEditDialog("请输入密码",InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD,AlertDialog.REQUEST_CODE_EDIT);
			}
			@Override
			public void onFail(String result) {}
		});
	}
	/**
	 * hintStr becomes the input hint while the title is fixed; requestCode comes back to
	 * onActivityResult with the typed text.
	 */
	private void showEditDialog(String hintStr, int edit_type, int requestCode) {
		Intent intentAlertDialog = new Intent(ConfirmOrderActivity.this, AlertDialog.class);
		intentAlertDialog.putExtra(AlertDialog.edit_hint, hintStr);
		intentAlertDialog.putExtra(AlertDialog.isCancel, true);
		intentAlertDialog.putExtra(AlertDialog.isEditText, true);
		intentAlertDialog.putExtra(AlertDialog.isMsg, false);
		intentAlertDialog.putExtra(AlertDialog.isTitle, true);
		intentAlertDialog.putExtra(AlertDialog.title, "请输入密码");
		intentAlertDialog.putExtra(AlertDialog.edit_type, edit_type);
		startActivityForResult(intentAlertDialog, requestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The typed text under "returnValue" is sent along with the oid stored by submitOrderTwo.
		if(resultCode == RESULT_OK && requestCode == AlertDialog.REQUEST_CODE_EDIT){//加载确认密码页面
			String returnValue = data.getStringExtra("returnValue");
			getConfirmPass(username, password, returnValue, oid);
		}else if(resultCode == 456 && requestCode == 123){//加载收货地址页面页面
			data.putExtra("", addressBean);
			AddressBean resultAddressBean = (AddressBean) data.getSerializableExtra("addressBean");
			// If the picker returned no address, the address already held is shown again.
			if(resultAddressBean != null){
				addressBean = resultAddressBean;
				confirm_order_tv_address.setText("收货地址："+addressBean.getAddress());
				confirm_order_tv_phone.setText(addressBean.getTel());
				confirm_order_tv_shname.setText(addressBean.getName());	
			}else if(addressBean != null){
				confirm_order_tv_address.setText("收货地址："+addressBean.getAddress());
				confirm_order_tv_phone.setText(addressBean.getTel());
				confirm_order_tv_shname.setText(addressBean.getName());					
			}
		}

	}
	/**
	 * Sends the credentials, the typed confirmation password and the order id; any successful
	 * response closes the activity.
	 */
	private void getConfirmPass(String username, String password, String confirmPass, String oid) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		map.put("confirmPass", confirmPass);
		map.put("oid", oid);
		CommonThread.doPost(this,ParamUtil.setParams(this,map),UrlConfig.getConfirmPass, "加载数据中", new OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(result, BaseBean.class);
				finish();
			}
			@Override
			public void onFail(String result) {}
		});
		
	}
}
