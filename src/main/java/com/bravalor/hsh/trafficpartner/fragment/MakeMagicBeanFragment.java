/*
 * Shows the earn-beans tab: onCreateView inflates the layout, initView looks up the views, gives
 * five icon labels a font loaded from assets and sizes the header image to the screen width, and
 * initEvent makes this fragment the click listener for five rows. onClick routes by view id: four
 * rows each open their own activity with a plain Intent, and the fifth only shows a short toast.
 * initView must run before initEvent, because initEvent dereferences the row fields that initView
 * assigns.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.HomePageSignInActivity;
import com.bravalor.hsh.trafficpartner.InvitationActivity;
import com.bravalor.hsh.trafficpartner.MagicBeanPurchaseActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.RedEnvelopeActivity;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

public class MakeMagicBeanFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private Context context;
	private LinearLayout zhmd_sign_in_ll;
	private LinearLayout zhmd_invitation_ll;
	private LinearLayout zhmd_red_envelope_ll;
	private LinearLayout zhmd_purchase_ll;
	private LinearLayout zhmd_mofanghe_ll;
	private ImageView mackmagicbean_iv;
	private TextView yaoqing_yuan_tv, qiandao_yuan_tv, hongbao_yuan_tv,
			mofangge_yuan_tv, goumai_yuan_tv;
	private TextView top_title_word;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity is captured once here, and initView and onClick use it later for
		// assets, the window service and Intents, so it must be set before initView runs.
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_make_magic_bean,
				container, false);
		initView();
		initEvent();
		return rootView;
	}

	private void initView() {
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);

		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("赚魔豆");
		// One Typeface is built each time the view is created and shared by all five icon labels,
		// and the path is relative to the app's assets folder.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"iconfont/iconfont.ttf");
		yaoqing_yuan_tv = (TextView) rootView
				.findViewById(R.id.yaoqing_yuan_tv);
		yaoqing_yuan_tv.setTypeface(iconfont);
		// The one-argument setTextSize uses scaled-pixel units, so each icon label is 60sp.
		yaoqing_yuan_tv.setTextSize(60);

		qiandao_yuan_tv = (TextView) rootView
				.findViewById(R.id.qiandao_yuan_tv);
		qiandao_yuan_tv.setTypeface(iconfont);
		qiandao_yuan_tv.setTextSize(60);

		hongbao_yuan_tv = (TextView) rootView
				.findViewById(R.id.hongbao_yuan_tv);
		hongbao_yuan_tv.setTypeface(iconfont);
		hongbao_yuan_tv.setTextSize(60);

		mofangge_yuan_tv = (TextView) rootView
				.findViewById(R.id.mofangge_yuan_tv);
		mofangge_yuan_tv.setTypeface(iconfont);
		mofangge_yuan_tv.setTextSize(60);

		goumai_yuan_tv = (TextView) rootView.findViewById(R.id.goumai_yuan_tv);
		goumai_yuan_tv.setTypeface(iconfont);
		goumai_yuan_tv.setTextSize(60);

		zhmd_sign_in_ll = (LinearLayout) rootView
				.findViewById(R.id.zhmd_sign_in_ll);

		zhmd_invitation_ll = (LinearLayout) rootView
				.findViewById(R.id.zhmd_invitation_ll);

		zhmd_red_envelope_ll = (LinearLayout) rootView
				.findViewById(R.id.zhmd_red_envelope_ll);

		zhmd_purchase_ll = (LinearLayout) rootView
				.findViewById(R.id.zhmd_purchase_ll);

		zhmd_mofanghe_ll = (LinearLayout) rootView
				.findViewById(R.id.zhmd_mofanghe_ll);

		mackmagicbean_iv = (ImageView) rootView
				.findViewById(R.id.mackmagicbean_iv);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Height is width / 18 * 10 in integer arithmetic, so the division truncates first: a
		// 1080-pixel display gives 60 * 10 = 600, while 1000 gives 55 * 10 = 550 rather than 555.
		// These are LinearLayout params, so the image is expected to sit in a LinearLayout.
		mackmagicbean_iv.setLayoutParams(new LinearLayout.LayoutParams(width,
				width / 18 * 10));

	}

	private void initEvent() {
		zhmd_sign_in_ll.setOnClickListener(this);
		zhmd_invitation_ll.setOnClickListener(this);
		zhmd_red_envelope_ll.setOnClickListener(this);
		zhmd_purchase_ll.setOnClickListener(this);
		zhmd_mofanghe_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Each case starts its activity from the captured context, and ids not listed reach
		// default and do nothing.
		switch (view.getId()) {
		case R.id.zhmd_sign_in_ll:// 签到
			Intent intentSignIn = new Intent(context,
					HomePageSignInActivity.class);
			startActivity(intentSignIn);
			break;
		case R.id.zhmd_red_envelope_ll:// 赚魔豆红包

			Intent intentRedEnvelope = new Intent(context,
					RedEnvelopeActivity.class);
			startActivity(intentRedEnvelope);
			break;
		case R.id.zhmd_purchase_ll:// 魔豆购买

			Intent intentPurchase = new Intent(context,
					MagicBeanPurchaseActivity.class);
			startActivity(intentPurchase);
			break;
		case R.id.zhmd_invitation_ll:// 邀请优惠

			Intent intentInvitation = new Intent(context,
					InvitationActivity.class);
			startActivity(intentInvitation);
			break;
		case R.id.zhmd_mofanghe_ll:// 魔方阁

			// The 魔方阁 row starts no activity and only shows a short "not yet open" toast.
			ToastUtil.TextToast(context, "暂未开通，敬请期待",
					ToastUtil.LENGTH_SHORT);
			break;

		default:
			break;
		}

	}

}
