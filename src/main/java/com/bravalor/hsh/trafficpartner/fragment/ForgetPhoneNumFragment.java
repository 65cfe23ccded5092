/*
 * Collects a phone number as the first step of password recovery. The Next button checks that the
 * number is not empty and passes StringUtils.isMobileNO, then puts it in a Bundle under
 * "fillinphone" for FrogetVerificationFragment and hands over through
 * ForgetPWDActivity.switchContent. Failed checks show a short toast instead. The back row and the
 * rotated arrow icon both finish the host activity.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.ForgetPWDActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

/**
 * setRotation, used on the arrow icon, exists only from Honeycomb on.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ForgetPhoneNumFragment extends BaseFragment implements
		OnClickListener {
	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView baliu_tv,jiantou_tv;

	private EditText fillin_phone;
	/**
	 * Filled from baliu_tv's text on every Next tap.
	 */
	private String jiabaliu;
	private View rootView;
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		rootView=inflater.inflate(R.layout.fragment_forget_phonenum, container, false);
		initView();
		initEvent();
		return rootView;

	}
	
	private void initEvent() {


		return_ll.setOnClickListener(this);
		// fillinphone_nextstop_butt is assigned in initView, so initView must run before this
		// method or these calls would hit null fields.
		fillinphone_nextstop_butt.setOnClickListener(this);

	}

	private Button fillinphone_nextstop_butt;

	private void initView() {
		return_ll = (LinearLayout) rootView.findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("填写手机号码");

		baliu_tv = (TextView) rootView.findViewById(R.id.baliu_tv);
		fillin_phone = (EditText) rootView.findViewById(R.id.fillin_phone);
		fillinphone_nextstop_butt = (Button) rootView
				.findViewById(R.id.fillinphone_nextstop_butt);
		
		
		// The icon font from assets makes jiantou_tv's text draw as a glyph; it is turned 90
		// degrees and made clickable as a second back control.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv=(TextView)rootView.findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		jiantou_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fillinphone_nextstop_butt:
			String fillinphone = fillin_phone.getText().toString();
			jiabaliu = baliu_tv.getText().toString();
			// The empty check comes first, so an empty field gets its own message instead of the
			// format error.
			if (!StringUtils.isEmpty(fillinphone)) {
				if (StringUtils.isMobileNO(fillinphone)) {					
					FrogetVerificationFragment frogetVerificationFragment=new FrogetVerificationFragment();
					Bundle bundle=new Bundle();
					bundle.putString("fillinphone", fillinphone);
					frogetVerificationFragment.setArguments(bundle);
					// Replaces this fragment with the verification step, which receives the number
					// in its arguments.
					ForgetPWDActivity.switchContent(ForgetPhoneNumFragment.this,frogetVerificationFragment);
				} else {
					ToastUtil.TextToast(context, "手机号格式不正确",
							ToastUtil.LENGTH_SHORT);
				}
			} else {
				ToastUtil.TextToast(context, "手机号不能为空",
						ToastUtil.LENGTH_SHORT);

			}

			break;
		case R.id.return_ll:
			// Closes the whole recovery activity, not just this step; jiantou_tv below does the
			// same.
			context.finish();
			break;
		case R.id.jiantou_tv:
			context.finish();
			break;
		default:
			break;
		}
	}
}
