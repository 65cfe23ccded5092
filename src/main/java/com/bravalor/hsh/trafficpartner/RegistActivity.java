/*
 * Hosts the registration steps in one container: initView adds RegistPhoneNumFragment unless a
 * fragment is already there, and later steps call the static switchContent to replace it. Each
 * replacement is added to the back stack, so Back returns to the previous step.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.fragment.RegistPhoneNumFragment;

/**
 * 注册Activity，作为Fragment容器
 */
@TargetApi(11)
public class RegistActivity extends BaseActivity {
	/**
	 * Static fields are shared by every instance, and switchContent uses whatever manager the
	 * latest initView stored, so it must not be called before initView has run.
	 */
	private static Fragment mContent;
	private static FragmentManager mFragmentMan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	@Override
	public void initView() {
		mFragmentMan = getSupportFragmentManager();
		RegistPhoneNumFragment registPhoneNumFragment = new RegistPhoneNumFragment();
		mContent = registPhoneNumFragment;
		//将注册时输入手机号的Fragment添加到Activity里，重建时系统已恢复原来的Fragment
		if (mFragmentMan.findFragmentById(R.id.regist_flContent) == null) {
			mFragmentMan.beginTransaction().add(R.id.regist_flContent, mContent).commit();
		}
	}

	/**
     * 用于替换注册流程中的Fragment
     * @param to
     */
	public static void switchContent(Fragment from, Fragment to) {
	        FragmentTransaction mFragmentTransaction = mFragmentMan.beginTransaction();
	        mFragmentTransaction.replace(R.id.regist_flContent, to);
	        mFragmentTransaction.addToBackStack(null); // 在回退栈中保存事务所做的改变
	        mFragmentTransaction.commit();
	}
}
