/*
 * Works as the checkout screen for an order passed in by the caller: it shows the amount, lets the
 * user pick Alipay or WeChat, and starts the chosen payment. The choice lives in two parity
 * counters and the payWay label, which onClick updates as the rows are tapped. The pay button
 * dispatches on payWay alone. Alipay outcomes are passed to ALIPayEntryActivity as an errCode
 * extra. The WeChat path first converts the order amount into whole hundredths.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.alipay.AliPayUtil;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.pojo.SubmitBean;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;
import com.bravalor.hsh.trafficpartner.wxpay.WXPayUtilNew;

@SuppressWarnings("deprecation")
@TargetApi(11)
public class PaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;
	private TextView money_numb_tv;
	private TextView pay_treasure_tv;
	private TextView pay_wechat_tv;
	private Button pay_butt;
	private String moneyNumb;
	/**
	 * Even means the Alipay row is unselected and odd means selected; isADShow2 tracks the WeChat
	 * row the same way.
	 */
	private int isADShow = 0;
	private int isADShow2 = 0;
	private String username;
	private String password;
	/**
	 * Holds the label of the chosen method, or empty when none is chosen; the pay button compares
	 * it with the same literals that onClick assigns.
	 */
	private String payWay = "";

	private LinearLayout ll_pay_wx;
	private LinearLayout ll_pay_zfb;
	/**
	 * Supplies the subject, body, amount and id used by both payment paths.
	 */
	private SubmitBean.AllBeanOrder allBeanOrder;// 订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		username = PreferenceUtils.getPrefString(PaymentActivity.this,
				"userName", "");
		password = PreferenceUtils.getPrefString(PaymentActivity.this,
				"userPWD", "");
		Intent intent = getIntent();
		// Used only for the displayed text; the amount actually charged comes from
		// allBeanOrder.getNormalAmount().
		moneyNumb = intent.getStringExtra("moneyNumb");
		allBeanOrder = (SubmitBean.AllBeanOrder) intent
				.getSerializableExtra("allBeanOrder");

		initView();
		initEvent();
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("支付收银台");

		// 返回按钮的箭头
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(fontFace);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		money_numb_tv = (TextView) findViewById(R.id.money_numb_tv);
		money_numb_tv.setText("¥" + moneyNumb);
		pay_treasure_tv = (TextView) findViewById(R.id.pay_treasure_tv);
		pay_wechat_tv = (TextView) findViewById(R.id.pay_wechat_tv);
		// Both icons start unselected, matching counters at 0 and an empty payWay.
		changeImage(pay_treasure_tv, R.string.xuanze_no, 25, Color.BLACK, 0);
		changeImage(pay_wechat_tv, R.string.xuanze_no, 25, Color.BLACK, 0);
		ll_pay_wx = (LinearLayout) findViewById(R.id.ll_pay_wx);
		ll_pay_zfb = (LinearLayout) findViewById(R.id.ll_pay_zfb);
		pay_butt = (Button) findViewById(R.id.pay_butt);

	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
		pay_butt.setOnClickListener(this);
		ll_pay_wx.setOnClickListener(this);
		ll_pay_zfb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_zfb:
			// Tapping Alipay with an even count selects it, clears the WeChat icon and resets
			// isADShow2 to 0, so the next WeChat tap selects WeChat. Trace: Alipay (isADShow 0→1),
			// then WeChat (isADShow2 0→1, isADShow reset to 0, payWay WeChat), then Alipay selects
			// again because isADShow is 0.
			if (isADShow % 2 == 0) {
				changeImage(pay_treasure_tv, R.string.xuanze_yes, 25,
						getResources().getColor(R.color.shen_blue), 0);
				changeImage(pay_wechat_tv, R.string.xuanze_no, 25, Color.BLACK,
						0);
				isADShow++;
				isADShow2 = 0;
				payWay = "支付宝支付";
			} else {
				changeImage(pay_treasure_tv, R.string.xuanze_no, 25,
						Color.BLACK, 0);
				isADShow--;
				payWay = "";
			}
			break;
		case R.id.ll_pay_wx:
			if (isADShow2 % 2 == 0) {
				changeImage(pay_wechat_tv, R.string.xuanze_yes, 25,
						getResources().getColor(R.color.shen_blue), 0);
				changeImage(pay_treasure_tv, R.string.xuanze_no, 25,
						Color.BLACK, 0);
				isADShow2++;
				isADShow = 0;
				payWay = "微信支付";
			} else {
				changeImage(pay_wechat_tv, R.string.xuanze_no, 25, Color.BLACK,
						0);
				isADShow2--;
				payWay = "";
			}
			break;
		case R.id.pay_butt:
			// With nothing chosen, only a toast is shown and no payment starts.
			if(StringUtils.isEmpty(payWay)){
				ToastUtil.TextToast(PaymentActivity.this, "请选择支付方式", ToastUtil.LENGTH_SHORT);
			}else{
				if ("支付宝支付".equals(payWay)) {
					// The order amount is passed to AliPayUtil unchanged, unlike the WeChat path,
					// which converts it to hundredths first.
					new AliPayUtil(this, allBeanOrder.getSubject(),
							allBeanOrder.getBody(),
							allBeanOrder.getNormalAmount(),
							allBeanOrder.getId(),
							"http://203.0.113.10:80/llbl/notifyUrl",
							new AliPayUtil.AliPayListener() {

								@Override
								public void paySuccess() {
									// Every Alipay outcome opens ALIPayEntryActivity with only the
									// errCode value differing; this activity is not finished and
									// stays underneath.
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "9000");
									startActivity(intent);
								}

								@Override
								public void payFail() {
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "4000");
									startActivity(intent);
								}

								@Override
								public void payNetError() {
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "6002");
									startActivity(intent);
								}

								@Override
								public void payUserCancel() {
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "6001");
									startActivity(intent);
								}

								@Override
								public void payResultConfirm() {
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "8000");
									startActivity(intent);
								}

								@Override
								public void payUnknownError() {
									Intent intent = new Intent(
											PaymentActivity.this,
											ALIPayEntryActivity.class);
									intent.putExtra("errCode", "-1");
									startActivity(intent);
								}

							});
				} 
				else if("微信支付".equals(payWay)){
					doSomethingWXPay(allBeanOrder);
				}
				else {
					ToastUtil.TextToast(PaymentActivity.this, "支付方式不正确", ToastUtil.LENGTH_SHORT);
				}
			}
			
			break;
		case R.id.return_ll:
			finish();
			break;
		}
	}

	// 微信支付
	private void doSomethingWXPay(SubmitBean.AllBeanOrder allBeanOrder) {
		// The string amount is scaled to whole hundredths: "12.5" becomes 12.5*100 = 1250.0, which
		// gives "1250". Math.round absorbs floating error, since 0.29*100 is 28.999999999999996
		// and rounds to 29.
		String num = allBeanOrder.getNormalAmount();
		if (StringUtils.isNum(num)) {
			double price = Double.parseDouble(num);
			int fenCount = (int) Math.round(price * 100);
			num = "" + fenCount;

			new WXPayUtilNew(PaymentActivity.this, allBeanOrder.getBody(), num,
					allBeanOrder.getId());
		} else {
			// A non-numeric amount only shows a toast, and WXPayUtilNew is never created.
			ToastUtil.TextToast(PaymentActivity.this, "获取不到支付金额", ToastUtil.LENGTH_SHORT);
		}
	}

	// 更换“选中”图标
	private void changeImage(TextView tv_img, int iconID, int size, int color,
			float rotation) {
		// The typeface is loaded from assets again on every call. setTextSize with a plain number
		// uses sp, and every caller here passes 25 and a rotation of 0.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		tv_img.setText(iconID);
		tv_img.setTypeface(fontFace);
		tv_img.setTextSize(size);
		tv_img.setTextColor(color);
		tv_img.setRotation(rotation);
	}

}
