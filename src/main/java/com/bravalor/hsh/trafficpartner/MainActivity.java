/*
 * Hosts four tab fragments behind a bottom bar of four tabs. The parallel arrays indexed 0 to 3
 * (tab rows, icon views, label views, fragment class names, and normal and selected glyph strings)
 * must stay in the same order. setTabSelect hides every fragment it finds by tag and recolours the
 * icons and labels. It then shows the chosen fragment, or creates it by reflection from its class
 * name and adds it with that name as its tag, so later switches reuse the same instance. Pressing
 * back twice within 2 seconds ends the process.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.fragment.ExchangeMallFragment;
import com.bravalor.hsh.trafficpartner.fragment.HomePageFragment;
import com.bravalor.hsh.trafficpartner.fragment.MakeMagicBeanFragment;
import com.bravalor.hsh.trafficpartner.fragment.PersonalCenterFragment;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mRlTab1, mRlTab2, mRlTab3, mRlTab4;
	private RelativeLayout[] relativeLayouts;
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
	private TextView[] textViews;
	private TextView tv_tab_img1, tv_tab_img2, tv_tab_img3, tv_tab_img4;
	private TextView[] tv_tab_imgs;
	/**
	 * This holds the time of the last back press that showed the prompt; starting at 0 makes the
	 * first press always show it.
	 */
	private long exitTime = 0;
	private FragmentManager manager;
	private Fragment homePageFragment, makeMagicBeanFragment,
			exchangeMallFragment, personalCenterFragment;
	/**
	 * The fields are still null when this array is built, so every entry starts null; setTabSelect
	 * fills the entries from the fragment manager on each call.
	 */
	private Fragment[] fragments = { homePageFragment, makeMagicBeanFragment,
			exchangeMallFragment, personalCenterFragment };
	/**
	 * Each class name serves both as the fragment tag and as the class created by reflection, so
	 * the order must match the tabs.
	 */
	private String fragment_tabs[] = { HomePageFragment.class.getName(),
			MakeMagicBeanFragment.class.getName(),
			ExchangeMallFragment.class.getName(),
			PersonalCenterFragment.class.getName() };
	/**
	 * These are the icon-font glyphs for unselected tabs; resIds_s holds the selected glyphs at
	 * the same indexes.
	 */
	private int resIds[] = { R.string.home_page, R.string.make_magic_bean,
			R.string.exchange_mall, R.string.personal_center };
	private int resIds_s[] = { R.string.home_page_s, R.string.make_magic_bean_s,
			R.string.exchange_mall_s, R.string.personal_center_s };

	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initEvent();
		setTabSelect(0);
	}

	@Override
	public void initView() {
		mRlTab1 = (RelativeLayout) findViewById(R.id.rl_tab1);
		mRlTab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
		mRlTab3 = (RelativeLayout) findViewById(R.id.rl_tab3);
		mRlTab4 = (RelativeLayout) findViewById(R.id.rl_tab4);
		relativeLayouts = new RelativeLayout[] { mRlTab1, mRlTab2, mRlTab3,
				mRlTab4 };
		tv_tab_img1 = (TextView) findViewById(R.id.tv_tab_img1);
		tv_tab_img2 = (TextView) findViewById(R.id.tv_tab_img2);
		tv_tab_img3 = (TextView) findViewById(R.id.tv_tab_img3);
		tv_tab_img4 = (TextView) findViewById(R.id.tv_tab_img4);
		tv_tab_imgs = new TextView[] { tv_tab_img1, tv_tab_img2, tv_tab_img3,
				tv_tab_img4 };
		for (int i = 0; i < tv_tab_imgs.length; i++) {
			// All icons start gray, and the setTabSelect(0) call in onCreate recolours them right
			// after.
			changeColor(tv_tab_imgs[i], resIds[i], 25, Color.GRAY, 0);
		}
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		textViews = new TextView[] { tv_tab1, tv_tab2, tv_tab3, tv_tab4 };
	}

	private void initEvent() {
		mRlTab1.setOnClickListener(this);
		mRlTab2.setOnClickListener(this);
		mRlTab3.setOnClickListener(this);
		mRlTab4.setOnClickListener(this);
	}

	/**
	 * 监听返回--是否退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// More than 2000 ms since the last prompt shows the "press again" toast and records
			// the time; otherwise the process is killed. For example, presses at 0 and 1500 ms
			// exit, while presses at 0 and 2500 ms only show the prompt again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.TextToast(this, "再按一次退出程序",
						ToastUtil.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
			// super.onKeyDown is not called for back, so the default back handling never runs.
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab1:
			setTabSelect(0);
			break;

		case R.id.rl_tab2:
			setTabSelect(1);
			break;

		case R.id.rl_tab3:
			setTabSelect(2);
			break;

		case R.id.rl_tab4:
			setTabSelect(3);
			break;
		default:
			break;
		}
	}

	public void setTabSelect(int flag) {
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		for (int i = 0; i < fragments.length; i++) {

			// Each fragment is looked up by its tag, so instances added in earlier calls are
			// hidden as well.
			fragments[i] = manager.findFragmentByTag(fragment_tabs[i]);
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			// The chosen tab gets the selected glyph in #268edb, and the others get the normal
			// glyph in #666666.
			if (i == flag) {
				changeColor(tv_tab_imgs[i], resIds_s[i], 25,
						Color.parseColor("#268edb"), 0);
				textViews[i].setTextColor(Color.parseColor("#268edb"));
			} else {
				changeColor(tv_tab_imgs[i], resIds[i], 25,
						Color.parseColor("#666666"), 0);
				textViews[i].setTextColor(Color.parseColor("#666666"));
			}
		}

		// With no fragment under this tag yet, it is built through its no-argument constructor and
		// added under the class-name tag, so the next call finds it. Otherwise the existing one is
		// shown.
		fragments[flag] = manager.findFragmentByTag(fragment_tabs[flag]);
		if (fragments[flag] == null) {
			Fragment f;
			try {
				Class<?> myClass = Class.forName(fragment_tabs[flag]);
				f = (Fragment) myClass.newInstance();
				fragments[flag] = f;
			} catch (Exception e) {
				e.printStackTrace();
			}
			transaction.add(R.id.content, fragments[flag], fragment_tabs[flag]);
		} else {
			transaction.show(fragments[flag]);
		}
		// The hides and the add or show are applied together in one commit, so only the chosen
		// fragment stays visible.
		transaction.commit();
	}

	/**
	 * Loads the icon font and applies the glyph string, the size in sp, the colour and the
	 * rotation to one icon view; the tabs always pass a rotation of 0.
	 */
	private void changeColor(TextView tv_img, int resid, int size, int color,
			float rotation) {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		tv_img.setText(resid);
		tv_img.setTypeface(font);
		tv_img.setTextSize(size);
		tv_img.setTextColor(color);
		tv_img.setRotation(rotation);
	}

}
