/*
 * Drives the login screen and the main screen against the server replacement. Users are created
 * and credited through the store, and the UI is filled in and clicked. The checks read toasts, the
 * next started intent, saved preferences and view texts. Tests that need a logged-in user call
 * loginAs before starting MainActivity.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.fragment.HomePageFragment;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import llbl.server.Store;

import org.junit.Test;

public class LoginTest extends AppTest {

	/**
	 * Starts a fresh LoginActivity on each call, so several attempts in one test never share field
	 * contents; the caller decides whether to wait for the outcome of the click.
	 */
	private LoginActivity typeLogin(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_dianhuahaoma_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_mima_et)).setText(password);
		login.findViewById(R.id.login_butt).performClick();
		return login;
	}

	@Test
	public void knownUserIsLoggedInAndTheMainScreenOpens() {
		Store.User user = newUser();
		user.nickName = "阿明";
		// The test relies on a new user's password being 123456; the preferences must keep exactly
		// what was typed, plus the nickName and invitaCode the server returned.
		LoginActivity login = typeLogin(user.userName, "123456");
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(user.userName, PreferenceUtils.getPrefString(login, "userName", ""));
		assertEquals("123456", PreferenceUtils.getPrefString(login, "userPWD", ""));
		assertEquals("阿明", PreferenceUtils.getPrefString(login, "nickName", ""));
		assertEquals(user.invitaCode, PreferenceUtils.getPrefString(login, "invitaCode", ""));
	}

	@Test
	public void loginMistakesAreRefused() {
		// Empty fields are caught before any request, so their toasts can be read straight away;
		// the wrong password needs the server's reply, hence waitForToast.
		typeLogin("", "123456");
		assertEquals("用户名不能为空", toast());
		typeLogin(newUser().userName, "");
		assertEquals("密码不能为空", toast());
		LoginActivity login = typeLogin(newUser().userName, "wrong1");
		waitForToast("用户名或密码错误");
		// A refused login must not start another activity.
		assertNull(nextStarted(login));
	}

	@Test
	public void mainScreenShowsFourTabsWithTheHomeTabSelected() {
		Store.User user = newUser();
		user.lastSignIn = "2000-01-01";
		loginAs(user);
		MainActivity main = start(MainActivity.class, new Intent());
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()));
		int[] icons = {R.id.tv_tab_img1, R.id.tv_tab_img2, R.id.tv_tab_img3, R.id.tv_tab_img4};
		int[] selected = {R.string.home_page_s, R.string.make_magic_bean, R.string.exchange_mall, R.string.personal_center};
		// Each tab's icon text must equal its string resource, and only the first tab is coloured
		// #268edb; the other three stay #666666.
		for (int i = 0; i < 4; i++) {
			TextView icon = (TextView) main.findViewById(icons[i]);
			assertEquals(main.getString(selected[i]), icon.getText().toString());
			assertEquals(i == 0 ? Color.parseColor("#268edb") : Color.parseColor("#666666"), icon.getCurrentTextColor());
		}
		assertEquals("首页", ((TextView) main.findViewById(R.id.tv_tab1)).getText().toString());
	}

	@Test
	public void homeTabShowsBeansAndBannersAndSignsInFromTheDialog() {
		Store.User user = newUser();
		// Type 1 gets 30 and type 2 gets 7, so the three counters read 30, 7 and 0; the sign-in
		// below adds 10 to type 1, making 40.
		store().credit(user, 1, 30, true, "购买", "test", null);
		store().credit(user, 2, 7, false, "赠送", "test", null);
		loginAs(user);
		MainActivity main = start(MainActivity.class, new Intent());
		TextView general = (TextView) main.findViewById(R.id.ty_modou_num);
		waitUntil(() -> "剩余：30颗".equals(general.getText().toString()));
		assertEquals("剩余：7颗", ((TextView) main.findViewById(R.id.xs_modou_num)).getText().toString());
		assertEquals("剩余：0颗", ((TextView) main.findViewById(R.id.hb_modou_num)).getText().toString());

		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
		// The banner counts as loaded only once its first page holds an ImageView whose drawable
		// is a bitmap, not merely once an adapter is set.
		waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0
				&& ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertEquals(2, banner.getAdapter().getCount());

		// Opening the main screen starts the sign-in dialog without any click; its extras report
		// zero days so far and a gift of 10 beans.
		Intent dialog = nextStarted(main);
		assertEquals(AlertDialogSignIn.class.getName(), dialog.getComponent().getClassName());
		assertEquals("0", dialog.getStringExtra("sumDay"));
		assertEquals("10", dialog.getStringExtra("giveBean"));
		// Hands the dialog's result back to the main screen as if the user had confirmed, which
		// sends the sign-in request.
		shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("returnValue", "签到"));
		waitForToast("连续签到1天，今日获得10魔豆");
		assertEquals(40, user.total(1));
	}
}
