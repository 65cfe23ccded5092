/*
 * Shows the verification-code screen for the phone number passed in the fragment's arguments. On
 * creation it requests a code for that number, and each successful request starts a background
 * countdown that keeps the resend label disabled for RETRY_INTERVAL one-second ticks. A non-empty
 * code is posted together with the number; on success the password activity opens with the number
 * as username, and the host activity finishes. The countdown thread shares time and isRun with the
 * click handlers, which clear isRun before finishing so that the loop stops.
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
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.SettingUpPasswordActivity;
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
 * 注册填写验证码界面
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegistVerificationFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Host activity, used for requests, toasts, runOnUiThread and finish.
	 */
	private Activity context; // 上下文
	private View rootView;
	private LinearLayout return_ll;
	private TextView top_title_word;
	private Thread countDownThread; // 倒计时
	private TextView show_phone; // 显示输入的手机号码
	private Button yanzhengma_nextstop_butt;
	private EditText fillin_YanZhengMa; // 验证码
	private TextView anew_yangzhengma; // 重新发送按钮
	/**
	 * Countdown length in ticks; each tick sleeps 1000 ms, so the full wait is about 100 seconds.
	 */
	private static final int RETRY_INTERVAL = 100;
	/**
	 * Ticks left. The countdown thread decrements it and sets it back to RETRY_INTERVAL when that
	 * thread ends.
	 */
	private int time = RETRY_INTERVAL;
	private String fillinphone = "";
	private TextView jiantou_tv;
	/**
	 * The back controls clear it so that a running countdown loop exits at its next check; nothing
	 * in this class sets it back to true.
	 */
	protected boolean isRun = true; // 倒计时是否继续

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context must be set before getCodeNumber below, which passes it to the request and the
		// callbacks.
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_regist_verification,
				container, false);
		// Requires an arguments bundle holding the "fillinphone" key. initView shows this field,
		// so it has to be assigned before initView runs.
		fillinphone = getArguments().getString("fillinphone");
		initView();
		initEvent();
		// 获取获取验证码
		getCodeNumber(fillinphone, "1");
		return rootView;
	}

	/**
	 * 给控件注册事件的地方
	 */
	private void initEvent() {
		yanzhengma_nextstop_butt.setOnClickListener(this);
		anew_yangzhengma.setOnClickListener(this);
		jiantou_tv.setOnClickListener(this);
		return_ll.setOnClickListener(this);
	}

	/**
	 * 初始化控件的地方
	 */
	private void initView() {
		return_ll = (LinearLayout) rootView.findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("填写验证码");
		yanzhengma_nextstop_butt = (Button) rootView
				.findViewById(R.id.yanzhengma_nextstop_butt);
		show_phone = (TextView) rootView.findViewById(R.id.show_phone);
		// The number is shown after a fixed +86 prefix and is not reformatted.
		show_phone.setText("+86  " + fillinphone);
		anew_yangzhengma = (TextView) rootView
				.findViewById(R.id.anew_yangzhengma);
		fillin_YanZhengMa = (EditText) rootView
				.findViewById(R.id.fillin_YanZhengMa);
		// 获取字体图标
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"iconfont/iconfont.ttf");
		// setRotation below exists from API 11, which matches the class's HONEYCOMB TargetApi
		// annotation.
		jiantou_tv = (TextView) rootView.findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		// 设置这个控件旋转90度
		jiantou_tv.setRotation(90);
	}

	@Override
	public void onClick(View v) {
		String fillin_code = "";
		switch (v.getId()) {
		// Requests a code again with the same type "1" used in onCreateView; a running countdown
		// keeps this label disabled until it reaches zero.
		case R.id.anew_yangzhengma: // 重新获取验证码按钮
			getCodeNumber(fillinphone, "1");
			break;

		case R.id.yanzhengma_nextstop_butt:
			fillin_code = fillin_YanZhengMa.getText().toString();
			// Empty input stops here with a toast, and nothing is posted.
			if (!StringUtils.isEmpty(fillin_code)) {
				// 正在提交验证码
				submitCode(fillinphone, fillin_code);
			} else {
				ToastUtil.TextToast(context, "验证码不能为空", ToastUtil.LENGTH_SHORT);
			}
			break;
		// Both back controls clear isRun before finish, so the countdown thread leaves its loop;
		// its isFinishing check would also end it.
		case R.id.return_ll:
			isRun = false;
			context.finish();
			break;
		case R.id.jiantou_tv:
			isRun = false;
			context.finish();
			break;
		}
	}

	/**
	 * 获取验证码请求
	 */
	private void getCodeNumber(String username, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("type", type);
		CommonThread.doPost(context, ParamUtil.setParams(context, map),
				UrlConfig.getCodeNumber, "获取验证码",
				new ThreadInterfaceObj.OnSuccessListener() {
					@Override
					public void onSuccess(String result) {
						// The reply is parsed only to read its message. The countdown starts on
						// every success callback, before the toast and whatever the message says.
						Gson gson = new Gson();
						BaseBean dataObj = gson
								.fromJson(result, BaseBean.class);
						// 验证码获取成功便调用倒计时
						countDown();
						if (!StringUtils.isEmpty(dataObj.getMessage()))
							ToastUtil.TextToast(context, dataObj.getMessage(),
									ToastUtil.LENGTH_SHORT);
					}

					// A failure adds no handling here, so the resend label stays as it was.
					@Override
					public void onFail(String result) {
					}
				});

	}

	/**
	 * 提交验证码请求
	 */
	private void submitCode(final String username, String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("code", code); // 验证码
		CommonThread.doPost(context, ParamUtil.setParams(context, map),
				UrlConfig.submitCode, "正在验证",
				new ThreadInterfaceObj.OnSuccessListener() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						BaseBean dataObj = gson
								.fromJson(result, BaseBean.class);
						// The countdown started here ends once context.finish() below makes
						// isFinishing true.
						countDown();
						if (!StringUtils.isEmpty(dataObj.getMessage()))
							ToastUtil.TextToast(context, dataObj.getMessage(),
									ToastUtil.LENGTH_SHORT);
						// username is final so that this callback can pass it to the next screen.
						// Finishing afterwards removes the verification screen from the back
						// stack.
						Intent intent = new Intent(context,
								SettingUpPasswordActivity.class);
						// 将用户名传递到下一个界面
						intent.putExtra("username", username);
						context.startActivity(intent);
						context.finish();
					}

					@Override
					public void onFail(String result) {
					}
				});

	}

	/**
	 * 验证码倒计时
	 * 
	 */
	private void countDown() {
		// Each call starts its own thread, and all of these threads read and write the same time
		// and isRun fields.
		countDownThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// time-- tests the value and then decrements it. Starting from 100, the body runs
				// while the tested value is 100 down to 1, so the label counts from about 99 to 0,
				// and the final test leaves time at -1. A finishing activity or a cleared isRun
				// exits early, with time usually still positive.
				while (time-- > 0 && !context.isFinishing() && isRun) {
					// Views may only be changed on the UI thread, so each label update is posted
					// through runOnUiThread.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							anew_yangzhengma.setText("还有" + time + "秒");
							anew_yangzhengma.setEnabled(false);
						}
					});
					// An interrupt is ignored, and the loop goes on to its next check.
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
				// Only a run that counts all the way down re-enables the label; an early exit
				// leaves it disabled with its last count.
				if (time <= 0) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							anew_yangzhengma.setText("重新发送");
							anew_yangzhengma.setEnabled(true);
						}
					});
				}
				// Resetting on every exit makes the next countdown start again from
				// RETRY_INTERVAL.
				time = RETRY_INTERVAL;
			}
		});
		countDownThread.start();
	}

}
