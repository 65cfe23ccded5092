/*
 * Registers each activity with AppManager when it is created and removes it when it is destroyed.
 * The shared stack therefore holds only activities that have not yet been destroyed.
 */
package com.bravalor.hsh.trafficpartner.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类：加入AppManager管理
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
	}
}
