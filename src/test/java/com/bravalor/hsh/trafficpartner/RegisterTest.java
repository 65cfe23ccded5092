/*
 * Drives the register, forgotten-password, password-change and help screens under Robolectric
 * against the test server, checking each screen's toast and, where it matters, what the server's
 * store holds afterwards. The helpers find a view by id, so every id they are given must name a
 * TextView (or an EditText) on that screen, or the cast fails. phoneAndCode is the phone-then-code
 * step that register and forgotten password share, and it reads the code back through
 * RegisterApi.sentCode. The next screen is always started from the Intent the previous one
 * launched, as nextStarted returns it, so the extras it carries are the app's own.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import llbl.server.RegisterApi;
import llbl.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Register, forgotten password and the help pages. */
public class RegisterTest extends AppTest {
	/**
	 * Counter behind newPhone; being static and never reset, it keeps climbing across all tests in
	 * the JVM, so no two calls give the same number.
	 */
	private static int phones;

	private static String newPhone() {
		// Pre-increment makes the first number 13910000001 and the second 13910000002: eleven
		// digits while the counter stays under 10,000,000, after which the padding no longer holds
		// the length.
		return String.format("1391%07d", ++phones);
	}

	/**
	 * findViewById gives null for an id not on the screen, so here and in text and click a missing
	 * view ends in a NullPointerException rather than a failed assertion.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		// performClick runs the click listener at once on this thread; any request it starts still
		// needs the waits that callers add.
		activity.findViewById(id).performClick();
	}

	/** Types the phone, waits for the code that the server "sent" and gives it. */
	private static void phoneAndCode(Activity screen, String phone) {
		type(screen, R.id.fillin_phone, phone);
		click(screen, R.id.fillinphone_nextstop_butt);
		// The code comes from a server request, so its toast arrives later; waiting here keeps the
		// lines below from asking for a code the server has not made yet.
		waitForToast("验证码已发送");
		// The code step shows the number after "+86" and two spaces; the match is exact, so any
		// change to that text fails here.
		assertEquals("+86  " + phone, text(screen, R.id.show_phone));
		// Reads the code the server recorded for this phone, so the test never depends on how
		// codes are made.
		type(screen, R.id.fillin_YanZhengMa, RegisterApi.sentCode(phone));
		click(screen, R.id.yanzhengma_nextstop_butt);
		// The code step finishes its screen after starting the next one, so once isFinishing is
		// true the caller can take that Intent with nextStarted.
		waitUntil(screen::isFinishing);
	}

	/** The first two register steps; returns the password step. */
	private SettingUpPasswordActivity registerUpToPassword(String phone) {
		// The phone must not be registered yet, or the server refuses it before any code is sent,
		// as serverRefusesRegisteredPhonesAndUnknownInvitationCodes shows.
		RegistActivity regist = start(RegistActivity.class, new Intent());
		phoneAndCode(regist, phone);
		// Starting from the launched Intent passes the app's extras, which is how the password
		// screen learns the phone checked next.
		SettingUpPasswordActivity setup = start(SettingUpPasswordActivity.class, nextStarted(regist));
		assertEquals(phone, text(setup, R.id.numphone_et));
		return setup;
	}

	/**
	 * An empty invitaCode means registering without an inviter; passing the same string for
	 * password and again gives a matching pair.
	 */
	private static void passwords(SettingUpPasswordActivity setup, String password, String again, String invitaCode) {
		type(setup, R.id.fillinmima, password);
		type(setup, R.id.fillinpasswordagain, again);
		type(setup, R.id.fillinyaoqingma, invitaCode);
		click(setup, R.id.setuppassword_butt);
	}

	@Test
	public void newPhoneRegistersWithAnInvitationCodeAndLogsIn() {
		// Created first so that its invitation code exists on the server before the new phone
		// registers with it.
		Store.User inviter = newUser();
		String phone = newPhone();
		// Built through a controller rather than start, so the test can pause and resume it like a
		// screen left behind while registration runs.
		ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = loginScreen.get();
		try {
			click(login, R.id.new_user_regist);
			assertEquals(RegistActivity.class.getName(), nextStarted(login).getComponent().getClassName());
			// Only paused, not destroyed: the resume below must find this same activity to check
			// its prefilled fields.
			loginScreen.pause();

			SettingUpPasswordActivity setup = registerUpToPassword(phone);
			passwords(setup, "abc123", "abc123", inviter.invitaCode);
			waitUntil(setup::isFinishing);
			assertEquals("注册成功", toast());
			// The invitation is kept on both sides: the new user records the inviter's user name,
			// the inviter's general beans (kind 1) total exactly 10, and the first entry of the
			// inviter's bean history names the new phone as its source.
			assertEquals(inviter.userName, store().find(phone).inviter);
			assertEquals(10, inviter.total(1));
			assertEquals(phone, store().history(inviter).get(0).get("from_UserName"));

			// On resume the login screen is expected to show the phone and password just
			// registered, without the test typing them.
			loginScreen.resume();
			assertEquals(phone, text(login, R.id.login_dianhuahaoma_et));
			assertEquals("abc123", text(login, R.id.login_mima_et));
			click(login, R.id.login_butt);
			waitUntil(login::isFinishing);
			assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		} finally {
			// Runs even when an assertion fails, so a left-over login activity can't carry into
			// the following tests.
			loginScreen.pause().stop().destroy();
		}
	}

	@Test
	public void registerMistakesShowTheirMessageAndGoNoFurther() {
		// recreate() rebuilds the activity from its saved state, as a rotation does.
		ActivityController<RegistActivity> turned = Robolectric.buildActivity(RegistActivity.class).setup().recreate();
		try {// 旋转屏幕后仍只有一个输入手机号的页面
			assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.regist_flContent)).getChildCount());
		} finally {
			// Torn down first so only one RegistActivity is live for the rest of the test.
			turned.pause().stop().destroy();
		}
		RegistActivity regist = start(RegistActivity.class, new Intent());
		click(regist, R.id.fillinphone_nextstop_butt);
		// toast() with no wait: the empty check runs on the click itself, before any request.
		assertEquals("手机号不能为空", toast());
		// Ten digits starting with 2; like the empty phone, refused on the click with no server
		// round trip.
		type(regist, R.id.fillin_phone, "2391234567");
		click(regist, R.id.fillinphone_nextstop_butt);
		assertEquals("手机号格式不正确", toast());
		// Runs every queued main-thread task first, so a code step about to appear would already
		// be there when the null check runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(regist.findViewById(R.id.show_phone));

		String phone = newPhone();
		type(regist, R.id.fillin_phone, phone);
		click(regist, R.id.fillinphone_nextstop_butt);
		waitForToast("验证码已发送");
		click(regist, R.id.yanzhengma_nextstop_butt);
		assertEquals("验证码不能为空", toast());
		String sent = RegisterApi.sentCode(phone);
		// Any code other than the sent one will do; choosing 111111 when the server sent 000000
		// makes sure the two always differ.
		type(regist, R.id.fillin_YanZhengMa, "000000".equals(sent) ? "111111" : "000000");
		click(regist, R.id.yanzhengma_nextstop_butt);
		// A wrong code is judged by the server, hence the wait, and the screen must then stay open
		// with no next screen started.
		waitForToast("验证码错误");
		assertFalse(regist.isFinishing());
		assertNull(nextStarted(regist));

		// the password step, reached without an accepted code
		SettingUpPasswordActivity setup = start(SettingUpPasswordActivity.class,
				new Intent().putExtra("username", phone));
		// The first three submissions are refused on the click itself (toast() without a wait):
		// empty, unequal, then five characters, one below the minimum of six.
		passwords(setup, "", "", "");
		assertEquals("密码不能为空", toast());
		passwords(setup, "abc123", "abc124", "");
		assertEquals("两次输入的密码不一致", toast());
		passwords(setup, "abc12", "abc12", "");
		assertEquals("密码不能小于6位，大于16位", toast());
		// A valid pair passes the screen's checks and reaches the server, which refuses it because
		// this phone's code was never accepted, so no user may be stored.
		passwords(setup, "abc123", "abc123", "");
		waitForToast("请先验证手机号");
		assertFalse(setup.isFinishing());
		assertNull(store().find(phone));
	}

	@Test
	public void serverRefusesRegisteredPhonesAndUnknownInvitationCodes() {
		RegistActivity regist = start(RegistActivity.class, new Intent());
		// A phone already in the store is refused on the first step, and the server records no
		// code for it.
		String taken = newUser().userName;
		type(regist, R.id.fillin_phone, taken);
		click(regist, R.id.fillinphone_nextstop_butt);
		waitForToast("该手机号已注册");
		assertNull(RegisterApi.sentCode(taken));

		String phone = newPhone();
		SettingUpPasswordActivity setup = registerUpToPassword(phone);
		// An unknown invitation code refuses the whole registration: no user is stored and the
		// screen stays open to be submitted again.
		passwords(setup, "abc123", "abc123", "NOSUCHCODE");
		waitForToast("邀请码不存在");
		assertNull(store().find(phone));
		// Retried on the same screen without a code it succeeds, so the refusal left the accepted
		// phone code usable; find must now give a user, whose inviter stays null.
		passwords(setup, "abc123", "abc123", "");
		waitUntil(setup::isFinishing);
		assertNull(store().find(phone).inviter);
	}

	@Test
	public void forgottenPasswordIsReplacedAndTheOldOneRefused() {
		Store.User user = newUser();
		ForgetPWDActivity forget = start(ForgetPWDActivity.class, new Intent());
		// ForgetPWDActivity uses the same view ids as the register phone and code step, so
		// phoneAndCode drives it unchanged.
		phoneAndCode(forget, user.userName);
		FillInNewPasswordActivity fill = start(FillInNewPasswordActivity.class, nextStarted(forget));
		// Five characters, refused on the click by the same length rule as registration.
		type(fill, R.id.fillin_xinmima, "12345");
		click(fill, R.id.fillinnewpassword_butt);
		assertEquals("密码不能小于6位，大于16位", toast());
		type(fill, R.id.fillin_xinmima, "newpass1");
		click(fill, R.id.fillinnewpassword_butt);
		waitUntil(fill::isFinishing);

		// As after registration, the login screen comes up filled with the phone and the new
		// password.
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals(user.userName, text(login, R.id.login_dianhuahaoma_et));
		assertEquals("newpass1", text(login, R.id.login_mima_et));
		// 123456 is the password newUser gives (the next test asserts it), so this old password
		// must now be refused.
		type(login, R.id.login_mima_et, "123456");
		click(login, R.id.login_butt);
		waitForToast("用户名或密码错误");
		type(login, R.id.login_mima_et, "newpass1");
		click(login, R.id.login_butt);
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void newPasswordNeedsAnAcceptedCodeOrTheLoggedInUser() {
		ForgetPWDActivity forget = start(ForgetPWDActivity.class, new Intent());
		String unknown = newPhone();
		// An unregistered phone is refused before a code is sent, the reverse of the register
		// screen's rule.
		type(forget, R.id.fillin_phone, unknown);
		click(forget, R.id.fillinphone_nextstop_butt);
		waitForToast("该手机号未注册");
		assertNull(RegisterApi.sentCode(unknown));

		Store.User stranger = newUser();
		FillInNewPasswordActivity fill = start(FillInNewPasswordActivity.class,
				new Intent().putExtra("username", stranger.userName));
		// The new-password screen is opened straight for another user's phone; without an accepted
		// code the server refuses, and the stored password stays the one newUser set.
		type(fill, R.id.fillin_xinmima, "hacked1");
		click(fill, R.id.fillinnewpassword_butt);
		waitForToast("请先验证手机号");
		assertEquals("123456", stranger.password);

		// the logged-in user changes it with the old password
		Store.User user = newUser();
		// The logged-in path needs the old password instead of a phone code, and the change is
		// checked on the user record itself.
		loginAs(user);
		XiuGaiPasswordActivity change = start(XiuGaiPasswordActivity.class, new Intent());
		type(change, R.id.fillin_old_mima, "123456");
		type(change, R.id.fillin_new_mima, "changed1");
		type(change, R.id.fillin_again_new_mima, "changed1");
		click(change, R.id.xiugaimima_confirm_butt);
		waitUntil(change::isFinishing);
		assertEquals("changed1", user.password);
	}

	@Test
	public void helpAboutAndTheAgreementShowTheServersTexts() {
		RegistActivity regist = start(RegistActivity.class, new Intent());
		// The agreement's Intent is taken from the register screen's link, so its extras are the
		// app's; help and about are built by hand with isAbout 1 and 2.
		click(regist, R.id.service_agreement_tv);
		Intent agreement = nextStarted(regist);
		Intent[] intents = {new Intent().putExtra("isAbout", 1), new Intent().putExtra("isAbout", 2), agreement};
		// intents, titles and keys line up by index: the page started from intents[i] must show
		// titles[i] and the store's help text under keys[i].
		String[] titles = {"使用帮助", "关于我们", "服务协议"};
		String[] keys = {"help", "about", "agreement"};
		for (int i = 0; i < 3; i++) {
			AboutHelpActivity page = start(AboutHelpActivity.class, intents[i]);
			assertEquals(titles[i], text(page, R.id.top_title_word));
			WebView web = (WebView) page.findViewById(R.id.webview_about_help);
			waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);// loadData会把#、%当作网址的一部分
			// The expected page is read from the store's "help" data and compared whole with what
			// the WebView was given.
			String html = store().data("help").getAsJsonObject().get(keys[i]).getAsString();
			assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}
}
