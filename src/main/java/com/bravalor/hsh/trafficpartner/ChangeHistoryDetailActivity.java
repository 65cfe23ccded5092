/*
 * Shows one order's details. It takes the OrderDetail passed by the list screen, fetches the full
 * record for its order id, and writes the fields into fixed views. onCreate must read the extra
 * and set oid before getOrderDetail, because the request sends oid. initView must also run before
 * the request and before the address toggle, so that every view reference exists when the callback
 * or the toggle uses it. The delivery-address block shows only for product type "1".
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj.OnSuccessListener;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailBean;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailBean.OrderDetailBeanChild;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailList.OrderDetail;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

@SuppressLint("ResourceAsColor") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeHistoryDetailActivity extends BaseActivity implements OnClickListener {

	private LinearLayout return_ll;
    private TextView jiantou_tv ,top_title_word;
    
    //商品图片
    private ImageView ch_h_detail_iv_img;
    //收货地址
    private TextView ch_h_detail_tv_address;
    //订单编号
    private TextView ch_h_detail_tv_dingdanbianhao;
    //魔豆
    private TextView ch_h_detail_tv_jf;
    //箭头
    private TextView ch_h_detail_tv_jiantou;
    //快递公司
    private TextView ch_h_detail_tv_kd;
    //运费
    private TextView ch_h_detail_tv_kdfree;
    //商品市场价
    private TextView ch_h_detail_tv_marke_price;
    //购买商品所需魔豆
    private TextView ch_h_detail_tv_modou_price;
    //商品名称
    private TextView ch_h_detail_tv_name;
    //商品数量
    private TextView ch_h_detail_tv_num;
    
    //经销商电话
    private TextView ch_h_detail_tv_phone;
    
    /**
     * Delivery-address container, shown or hidden by product type in onCreate.
     */
    private LinearLayout ch_h_detail_ll_addr;
    
    //经销商名称
    private TextView ch_h_detail_tv_shname;
    //下单时间
    private TextView ch_h_detail_tv_xiadanshijian;
	private String username;
	private String password;
	/**
	 * Id of the passed order, sent as the oid parameter of the detail request.
	 */
	private String oid = "";
	private OrderDetail orderDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_history_detail);
		// The list screen puts the tapped row under this key as a Serializable.
		orderDetail = (OrderDetail)getIntent().getSerializableExtra("orderDetail");
		username = PreferenceUtils.getPrefString(this, "userName", "");
		password = PreferenceUtils.getPrefString(this, "userPWD", "");
		oid = orderDetail.getOdid();
		initView();
		initEvent();
		
		getOrderDetail(username,password);
		// An empty type id hides the address; only "1" shows it, while "2" and any other value
		// hide it.
		if(StringUtils.isEmpty(orderDetail.getLink_ProductionTypeId())){
			ch_h_detail_ll_addr.setVisibility(View.GONE);
		}else{
			//商品类型 1为实物 2为虚拟物品
			if("1".equals(orderDetail.getLink_ProductionTypeId())){
				ch_h_detail_ll_addr.setVisibility(View.VISIBLE);
			}else if("2".equals(orderDetail.getLink_ProductionTypeId())){
				ch_h_detail_ll_addr.setVisibility(View.GONE);
			}else{
				ch_h_detail_ll_addr.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void initEvent() {
		//回退
		return_ll.setOnClickListener(this);
	}
	
	

	@Override
	public void initView() {
		//返回
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		//标题
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("订单详情");
		//箭头
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		/**
		 * 图片
		 */
		ch_h_detail_iv_img = (ImageView) findViewById(R.id.ch_h_detail_iv_img);
		//收货地址
		ch_h_detail_tv_address = (TextView) findViewById(R.id.ch_h_detail_tv_address);
		//订单编号
		ch_h_detail_tv_dingdanbianhao = (TextView) findViewById(R.id.ch_h_detail_tv_dingdanbianhao);
		//魔豆
		ch_h_detail_tv_jf = (TextView) findViewById(R.id.ch_h_detail_tv_jf);
		//箭头
		ch_h_detail_tv_jiantou = (TextView) findViewById(R.id.ch_h_detail_tv_jiantou);
		ch_h_detail_tv_jiantou.setTypeface(iconfont);
		ch_h_detail_tv_jiantou.setTextSize(25);
		ch_h_detail_tv_jiantou.setTextColor(getResources().getColor(R.color.black));
		// Same icon-font glyph as the title arrow, but larger, black and turned the other way
		// (-90).
		ch_h_detail_tv_jiantou.setRotation(-90);
		//快递地址
		ch_h_detail_ll_addr = (LinearLayout) findViewById(R.id.ch_h_detail_ll_addr);
		//快递公司名称
		ch_h_detail_tv_kd = (TextView) findViewById(R.id.ch_h_detail_tv_kd);
		//运费
		ch_h_detail_tv_kdfree = (TextView) findViewById(R.id.ch_h_detail_tv_kdfree);
		//市场价
		ch_h_detail_tv_marke_price = (TextView) findViewById(R.id.ch_h_detail_tv_marke_price);
		//实际所需魔豆
		ch_h_detail_tv_modou_price = (TextView) findViewById(R.id.ch_h_detail_tv_modou_price);
		//商品名称
		ch_h_detail_tv_name = (TextView) findViewById(R.id.ch_h_detail_tv_name);
		//商品数量
		ch_h_detail_tv_num = (TextView) findViewById(R.id.ch_h_detail_tv_num);
		//经销商客服电话
		ch_h_detail_tv_phone = (TextView) findViewById(R.id.ch_h_detail_tv_phone);
		//商户名称
		ch_h_detail_tv_shname = (TextView) findViewById(R.id.ch_h_detail_tv_shname);
		//下单时间
		ch_h_detail_tv_xiadanshijian = (TextView) findViewById(R.id.ch_h_detail_tv_xiadanshijian);
	}
	
	/**
	 * 请求网络 获取订单详情
	 * @param username
	 * @param password
	 */
	private void getOrderDetail(final String username, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// Same token recipe as the list screen: MD5 of username, password and a fixed suffix.
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("oid", oid);
	
		CommonThread.doPost(ChangeHistoryDetailActivity.this, ParamUtil.setParams(ChangeHistoryDetailActivity.this, map), UrlConfig.getOrderDetail, "加载数据中", new OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				OrderDetailBean jsonData = gson.fromJson(result, OrderDetailBean.class);
				
				// Views are filled only after a successful response; on failure they keep their
				// layout defaults.
				setValue(jsonData.getOrderDetailBean());
			}
			
			@Override
			public void onFail(String result) {
				} 
			}); 
		
	}
	/**
	 * 控件赋值
	 * @param orderDetailBean
	 */
	protected void setValue(OrderDetailBeanChild orderDetailBean) {
		//收货地址
		ch_h_detail_tv_address.setText("收货地址:"+orderDetailBean.getHyaddress());
		//订单编号
		ch_h_detail_tv_dingdanbianhao.setText(orderDetailBean.getOdid());
		//魔豆
		ch_h_detail_tv_jf.setText(orderDetailBean.getExpPer());
		//快递
		if(orderDetailBean.getIsFree().equals("0")){
			// IsFree "0" blanks the courier name and shows 包邮 as the fee; "1" shows the courier
			// name and the price followed by 魔豆; any other value leaves both views unchanged.
			ch_h_detail_tv_kd.setText("");
			ch_h_detail_tv_kdfree.setText("包邮");
		}else if(orderDetailBean.getIsFree().equals("1")){
			ch_h_detail_tv_kd.setText(orderDetailBean.getSendName());
			ch_h_detail_tv_kdfree.setText(orderDetailBean.getSendPrice()+"魔豆");
		}
		//市场价
		ch_h_detail_tv_marke_price.setText(orderDetailBean.getNormalPrice());
		// ORs the strike-through flag into the existing paint flags, so the market price is drawn
		// crossed out while its other paint settings stay as they are.
		ch_h_detail_tv_marke_price.getPaint().setFlags(ch_h_detail_tv_marke_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
		//实际所需魔豆
		ch_h_detail_tv_modou_price.setText(orderDetailBean.getActualPrice());
		//商品名称
		ch_h_detail_tv_name.setText(orderDetailBean.getLink_Pname());
		//商品数量
		ch_h_detail_tv_num.setText(orderDetailBean.getOdNumber());
		//经销商客服电话
		ch_h_detail_tv_phone.setText(orderDetailBean.getKftel());
		//经销商名称
		ch_h_detail_tv_shname.setText(orderDetailBean.getHyname());
		//下单时间
		ch_h_detail_tv_xiadanshijian.setText(orderDetailBean.getInputTime());
	}
	
	/* 
	 * 点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back area is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.return_ll:
			finish();
			break;

		default:
			break;
		}
	}
}
