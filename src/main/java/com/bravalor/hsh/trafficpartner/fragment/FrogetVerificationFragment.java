/*
 * Runs the verification-code step of a password reset. On creation it reads the phone number from
 * the fragment arguments, shows it and at once asks the server to send a code of type "2". A
 * successful send starts a background countdown thread that disables the resend link and
 * re-enables it when the time runs out. Submitting a non-empty code posts it with the phone
 * number; success opens the new-password screen for that username. The shared fields time and
 * isRun link the countdown thread to the UI, and the back controls clear isRun to stop the loop.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.FillInNewPasswordActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.BaseBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 
 * 验证码验证页
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FrogetVerificationFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private Activity context;
	/**
	 * Number of one-second ticks the resend link stays disabled, and the value time is reset to
	 * after every countdown.
	 */
	private static final int RETRY_INTERVAL = 100; // 重试时间设置
	/**
	 * Shared by the countdown thread and the UI runnables it posts. The loop decrements it before
	 * posting, so the first label reads about 99, not 100.
	 */
	private int time = RETRY_INTERVAL;
	private String fillinphone = "";
	private TextView show_phone, anew_yangzhengma,top_title_word, jiantou_tv;
	private Thread countDownThread;
	/**
	 * Cleared by both back controls so a running countdown loop exits at its next check.
	 */
	protected boolean isRun = true;
	private Button yanzhengma_nextstop_butt;
	private LinearLayout return_ll;
	private EditText fillin_YanZhengMa;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_forget_verification,container, false);
		// Read before initView because initView puts this number into show_phone.
		fillinphone=getArguments().getString("fillinphone");
		initView();
		initEvent();
		// The code is requested as soon as the view is built; the countdown starts only when the
		// server answers.
		getCodeNumber(fillinphone, "2");
		return rootView;
	}
	private void initEvent() {
		yanzhengma_nextstop_butt.setOnClickListener(this);
		anew_yangzhengma.setOnClickListener(this);
		jiantou_tv.setOnClickListener(this);
		return_ll.setOnClickListener(this);
	}
	private void initView() {
		return_ll = (LinearLayout) rootView.findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("填写验证码");
		yanzhengma_nextstop_butt = (Button) rootView.findViewById(R.id.yanzhengma_nextstop_butt);
		show_phone = (TextView) rootView.findViewById(R.id.show_phone);
		show_phone.setText("+86  "+ fillinphone);
		anew_yangzhengma = (TextView) rootView.findViewById(R.id.anew_yangzhengma);
		fillin_YanZhengMa = (EditText) rootView.findViewById(R.id.fillin_YanZhengMa);
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) rootView.findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.anew_yangzhengma:
			getCodeNumber(fillinphone, "2");
			break;
		case R.id.yanzhengma_nextstop_butt:
			String code = fillin_YanZhengMa.getText().toString();
			// Only an empty field is rejected here; any other text is sent as it is.
			if (!StringUtils.isEmpty(code)) {
				submitCode(fillinphone, code);
			} else {
				ToastUtil.TextToast(context, "验证码不能为空", ToastUtil.LENGTH_SHORT);
			}
			break;
		case R.id.return_ll:
			isRun=false;
			context.finish();
			break;
		case R.id.jiantou_tv:
			isRun=false;
			context.finish();
			break;
		}
	}
	private void getCodeNumber(String username,String type) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("username", username);
		map.put("type", type);
		CommonThread.doPost(context, ParamUtil.setParams(context, map),UrlConfig.getCodeNumber, "获取验证码", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				BaseBean dataObj= gson.fromJson(result, BaseBean.class);
				// The countdown starts on any successful response, whatever the message says; the
				// message is only shown as a toast when it is non-empty.
				countDown();
				if (!StringUtils.isEmpty(dataObj.getMessage())) {
					ToastUtil.TextToast(context, dataObj.getMessage(), ToastUtil.LENGTH_SHORT);
				}
			}
			
			// On failure nothing is shown and no countdown starts.
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	private void submitCode(final String username,String code) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("username", username);
		map.put("code", code);
		CommonThread.doPost(context, ParamUtil.setParams(context, map),UrlConfig.submitCode, "正在验证", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				BaseBean dataObj= gson.fromJson(result, BaseBean.class);
				countDown();
				if (!StringUtils.isEmpty(dataObj.getMessage())) {
					ToastUtil.TextToast(context, dataObj.getMessage(), ToastUtil.LENGTH_SHORT);
				}
				// The next screen opens on any successful response. The username goes with it, and
				// the host activity is finished so back does not return here.
				Intent intent=new Intent(context,FillInNewPasswordActivity.class);
				intent.putExtra("username", username);
				context.startActivity(intent);
				context.finish();
			}
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	private void countDown(){
		countDownThread=new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop stops when the ticks run out, when the host activity is finishing or
				// when isRun is cleared. Each posted runnable reads time when it runs on the UI
				// thread, not when it is posted.
				while (time-->0&&!context.isFinishing()&&isRun) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							anew_yangzhengma.setText("还有" + time+ "秒");
							anew_yangzhengma.setEnabled(false);
						}
					});
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
				// Only a natural expiry re-enables the link. The final failed check leaves time at
				// -1. After an early stop time stays positive, so this branch is skipped.
				if(time<=0){
					context.runOnUiThread(new Runnable() {
						public void run() {
							anew_yangzhengma.setText("重新发送");
							anew_yangzhengma.setEnabled(true);
						}
					});
				}
				// Runs on both exit paths so the next countdown starts from the full interval.
				time=RETRY_INTERVAL;
			}
		});
		countDownThread.start();
	}
	
}
