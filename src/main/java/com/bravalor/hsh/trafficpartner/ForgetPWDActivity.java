/*
 * Hosts the forgotten-password flow in a single container, starting with ForgetPhoneNumFragment.
 * Other pages call the static switchContent to replace the shown page, and each step is pushed
 * onto the back stack so Back returns to the previous one.
 */
package com.bravalor.hsh.trafficpartner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.fragment.ForgetPhoneNumFragment;

/**
 * 忘记密码
 *
 */
public class ForgetPWDActivity extends BaseActivity {
	
	/**
	 * Static and assigned in initView, so switchContent works only after an instance has been
	 * created.
	 */
	private static FragmentManager mFragmentMan;//Fragment管理者
	
	private static Fragment mContent ;//当前显示的界面是哪个界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}

	@Override
	public void initView() {
		mFragmentMan = getSupportFragmentManager();
		
		mContent = new ForgetPhoneNumFragment();
		
		// When the activity is recreated the container already holds the restored fragment, so the
		// new one is not added.
		if (mFragmentMan.findFragmentById(R.id.forget_pwd_flContent) == null) {// 重建时系统已恢复原来的Fragment
			mFragmentMan.beginTransaction().add(R.id.forget_pwd_flContent, mContent).commit();
		}
	}
	
	public static void switchContent(Fragment from, Fragment to) {  
        FragmentTransaction transaction = mFragmentMan.beginTransaction();  
        transaction.replace(R.id.forget_pwd_flContent, to);
        transaction.addToBackStack(null);
        transaction.commit(); 
    } 
	
}
