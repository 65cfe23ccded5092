/*
 * Base class for the app tests, run under Robolectric against the local ApiServer. Tests create
 * users directly in the server's Store and log in by writing the same preferences a successful
 * login leaves. They start activities through start and use waitUntil to run the main looper until
 * the server's replies have been handled. Every activity opened through start is torn down after
 * each test.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import llbl.server.ApiServer;
import llbl.server.Store;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the server replacement on this machine, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * This counter backs unique user names. It is never reset, so names stay unique across tests
	 * in one JVM.
	 */
	private static int users;
	static {
		// ApiServer.get() is called once, when the class is loaded and before any test runs.
		ApiServer.get();
	}

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	protected static ApiServer server() {
		return ApiServer.get();
	}

	protected static Store store() {
		return server().store;
	}

	/** A newly registered user with password 123456 and no beans. */
	protected static Store.User newUser() {
		// ++users gives 1, 2 and so on, so the first name is 13700000001, eleven digits long; past
		// 9999999 the name would grow longer.
		return store().create(String.format("1370%07d", ++users), "123456");
	}

	/** Keeps the user logged in, as LoginActivity does after a successful login. */
	protected static void loginAs(Store.User user) {
		user.loggedIn = true;
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefString(context, "isKeep", "1");
		PreferenceUtils.setPrefString(context, "userName", user.userName);
		PreferenceUtils.setPrefString(context, "userPWD", user.password);
		PreferenceUtils.setPrefString(context, "nickName", user.nickName);
		PreferenceUtils.setPrefString(context, "sex", user.sex);
		PreferenceUtils.setPrefString(context, "userimg", user.userimg);
		PreferenceUtils.setPrefString(context, "invitaCode", user.invitaCode);
	}

	/** Builds and shows an activity; it is destroyed after the test. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() creates, starts and resumes the activity and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the tasks posted to the main looper, so replies delivered there are
			// handled before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline is, so a condition that already holds
			// passes even when late. The 20 ms sleep lets other threads make progress.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String toast() {
		// This returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** Runs a request that the server refuses, as it does once the user's password has changed elsewhere. */
	protected static void refused(Store.User user, Runnable request) {
		String password = user.password;
		// Changing the server-side password makes the stored login fail. The request must show the
		// refusal toast, and the password is restored afterwards.
		user.password = "changed";
		request.run();
		waitForToast("用户名或密码错误");
		user.password = password;
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes the intent it returns, and returns null when nothing more was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : started) {
			// Activities that a test has already destroyed are skipped.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}
}
