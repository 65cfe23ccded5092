/*
 * Drives red envelope sending, the receiving friend's envelope list and the opening screen,
 * against the test server's store. Sending fills in an amount and a phone, taps a bean-type
 * button, answers the AlertDialog password screen by hand and passes its result back to the
 * sender. Tests then read balances per bean type and history entries from the store to check what
 * moved and when. The sender's beans leave when the envelope is sent, the friend's arrive only
 * when it is opened, and reopening credits nothing. give posts envelopes straight to the server to
 * set up lists without going through the screens.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.pojo.GetMyRedPckBeanHistory;
import com.bravalor.hsh.trafficpartner.view.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import llbl.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RedEnvelopeTest extends AppTest {

	@Test
	public void sendsGeneralBeansToAFriendAfterThePassword() {
		Store.User me = newUser();
		Store.User friend = newUser();
		// The sender holds 10 type-1 beans, so sending 3 leaves 7.
		store().credit(me, 1, 10, true, "购买", "购买魔豆", null);
		loginAs(me);
		RedEnvelopeActivity send = start(RedEnvelopeActivity.class, new Intent());
		fill(send, "3", friend.userName);
		sendWithPassword(send, R.id.general_magic_bean_tv, "123456");
		waitUntil(send::isFinishing);
		assertEquals("红包已发给" + friend.userName, toast());
		assertEquals(7, me.total(1));
		// The sender's newest history entry records the amount with a minus sign.
		assertEquals("-3", store().history(me).get(0).get("beanUnitName"));
		assertEquals(0, friend.total()); // 拆开之前不算好友的
	}

	@Test
	public void mistakesStopTheSendingWithTheirMessage() {
		Store.User me = newUser();
		Store.User friend = newUser();
		store().credit(me, 2, 5, false, "签到", "签到", null);
		loginAs(me);
		RedEnvelopeActivity send = start(RedEnvelopeActivity.class, new Intent());
		// 在本页就拦下的：没有打开密码框
		String[][] cases = {{"", friend.userName, "红包数量不能为空"}, {"2", "", "好友手机号不能为空"},
				{"2", me.userName, "不能为自己发红包"}, {"0", friend.userName, "红包不少于1"}};
		for (String[] c : cases) {
			fill(send, c[0], c[1]);
			send.findViewById(R.id.limited_time_bean_tv).performClick();
			assertEquals(c[2], toast());
			// No started intent means the password screen never opened.
			assertNull(nextStarted(send));
		}
		// 服务器拒绝的：密码错、好友未注册、魔豆不够
		fill(send, "2", friend.userName);
		sendWithPassword(send, R.id.limited_time_bean_tv, "111111");
		waitForToast("密码错误，请重新输入");
		// A phone number that no user in the store has.
		fill(send, "2", "13999999999");
		sendWithPassword(send, R.id.limited_time_bean_tv, "123456");
		waitForToast("该好友还没有注册");
		// 6 is more than the 5 type-2 beans the user holds.
		fill(send, "6", friend.userName);
		sendWithPassword(send, R.id.limited_time_bean_tv, "123456");
		waitForToast("限时魔豆不足");
		// After the three server refusals the screen stays open, the balance is still 5, and
		// history holds only the first credit.
		assertFalse(send.isFinishing());
		assertEquals(5, me.total(2));
		assertEquals(1, store().history(me).size());
	}

	@Test
	public void friendSeesNewOpensTheEnvelopeAndGetsLimitedBeans() throws Exception {
		Store.User me = newUser();
		Store.User friend = newUser();
		// The sender holds 8 type-3 beans, so sending 5 from the red envelope button leaves 3.
		store().credit(me, 3, 8, true, "购买", "购买魔豆", null);
		loginAs(me);
		RedEnvelopeActivity send = start(RedEnvelopeActivity.class, new Intent());
		fill(send, "5", friend.userName);
		sendWithPassword(send, R.id.red_envelope_magic_bean_tv, "123456");
		waitUntil(send::isFinishing);
		assertEquals(3, me.total(3));

		loginAs(friend);
		RedEnvelopeActivity home = start(RedEnvelopeActivity.class, new Intent());
		// The badge is found by searching the whole view tree for its type.
		BadgeView badge = find(home.getWindow().getDecorView(), BadgeView.class);
		waitUntil(badge::isShown);
		assertEquals("NEW", badge.getText().toString());
		// Tapping the top-right entry hides the badge and opens the friend's envelope list.
		home.findViewById(R.id.right_lll).performClick();
		assertFalse(badge.isShown());
		assertEquals(MyRedEnvilopeActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// A controller is kept so the list can be paused and resumed to check that it reloads. The
		// finally block destroys it even when a check fails.
		ActivityController<MyRedEnvilopeActivity> mine = Robolectric.buildActivity(MyRedEnvilopeActivity.class).setup();
		try {
			ListView rows = ((PullToRefreshListView) mine.get().findViewById(R.id.lv_red_envilope)).getRefreshableView();
			// Child 0 is the list header, so the first envelope row is child 1.
			waitUntil(() -> rows.getChildCount() > 1);
			View row = rows.getChildAt(1);
			assertEquals(View.VISIBLE, row.findViewById(R.id.item_red_envilope_new_tv).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.item_red_envilope_num_tv).getVisibility());
			assertEquals(me.userName, text(row, R.id.item_red_envilope_name_tv));
			// Adapter position 1 is the same row, because the header takes position 0.
			rows.performItemClick(row, 1, 0);
			Intent opening = nextStarted(mine.get());

			OpenRedEnvelopeActivity open = start(OpenRedEnvelopeActivity.class, opening);
			View openButton = open.findViewById(R.id.open_red_envelope_ll_open);
			assertEquals(View.VISIBLE, openButton.getVisibility());
			open.findViewById(R.id.open_red_envelope_iv_open).performClick();
			// Opening is a request to the server, and the open button hides when its reply
			// arrives.
			waitUntil(() -> openButton.getVisibility() == View.GONE);
			assertEquals("5魔豆", text(open, R.id.open_red_envelope_tv_num));
			assertEquals(me.nickName, text(open, R.id.open_red_envelope_tv_name));
			// 红包魔豆赠送好友后变为限时魔豆
			assertEquals(5, friend.total(2));
			// The friend's newest history entry shows +5 and names the sender.
			Map<String, Object> record = store().history(friend).get(0);
			assertEquals("+5", record.get("beanUnitName"));
			assertEquals(me.userName, record.get("from_UserName"));

			// Resuming reloads the list, which now shows the envelope as opened, with its amount.
			mine.pause().resume();
			waitUntil(() -> rows.getChildAt(1).findViewById(R.id.item_red_envilope_new_tv).getVisibility() == View.GONE);
			assertEquals("5魔豆", text(rows.getChildAt(1), R.id.item_red_envilope_num_tv));

			// 新红包刷新出来后，回到本页时仍是未拆
			store().credit(me, 1, 1, true, "购买", "购买魔豆", null);
			// A second envelope, of one type-1 bean, sent to the friend without going through the
			// screens.
			give(me, friend);
			mine.get().onPullDownToRefresh(null);
			// After the refresh the new envelope is at position 1 and the opened one at position
			// 2.
			waitUntil(() -> count(rows) == 2);
			mine.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("0", ((GetMyRedPckBeanHistory.UserBeanHistoryList) rows.getItemAtPosition(1)).getFlag());

			// 再看一次不再入账
			OpenRedEnvelopeActivity again = start(OpenRedEnvelopeActivity.class,
					opening.putExtra("userBeanHistoryList", (Serializable) rows.getItemAtPosition(2)));
			// Reopening the envelope that was already opened shows its 5 beans, while the friend's
			// total stays at 5.
			waitUntil(() -> "5魔豆".equals(text(again, R.id.open_red_envelope_tv_num)));
			assertEquals(5, friend.total());
		} finally {
			// Ends the activity's lifecycle even when a check above failed.
			mine.pause().stop().destroy();
		}
	}

	@Test
	public void myEnvelopesArePagedByTenAndListSentOnesToo() throws Exception {
		Store.User me = newUser();
		Store.User friend = newUser();
		store().credit(me, 1, 20, true, "购买", "购买魔豆", null);
		// Twelve one-bean envelopes spend 12 of 20, leaving 8, and take one page more than 10.
		for (int i = 0; i < 12; i++) {
			give(me, friend);
		}
		loginAs(me);
		MyRedEnvilopeActivity mine = start(MyRedEnvilopeActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_red_envilope);
		ListView rows = list.getRefreshableView();
		waitUntil(() -> count(rows) == 10);
		// The mode is BOTH while another page may follow, and only pull-down stays after the last
		// page.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		mine.onPullUpToRefresh(list);
		waitUntil(() -> count(rows) == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		mine.onPullDownToRefresh(list);
		assertEquals(rows.getAdapter().getCount(), rows.getCount());// 清空后列表马上知道，不等回复
		// The refresh goes back to the first 10 envelopes.
		waitUntil(() -> count(rows) == 10);
		// 发出的红包：显示数量，不用拆
		rows.performItemClick(null, 1, 0);
		// Row 1 is the sender's newest sent envelope, so its screen shows no open button.
		OpenRedEnvelopeActivity open = start(OpenRedEnvelopeActivity.class, nextStarted(mine));
		assertEquals(View.GONE, open.findViewById(R.id.open_red_envelope_ll_open).getVisibility());
		waitUntil(() -> "1魔豆".equals(text(open, R.id.open_red_envelope_tv_num)));
		// Viewing a sent envelope moves nothing: the sender keeps 8 and the friend still has 0.
		assertEquals(8, me.total(1));
		assertEquals(0, friend.total());
	}

	private static void fill(Activity send, String amount, String phone) {
		((EditText) send.findViewById(R.id.magic_beans_numb_et)).setText(amount);
		((EditText) send.findViewById(R.id.friendphone_et)).setText(phone);
	}

	/** Clicks a send button, types the password in the dialog screen and hands its result back. */
	private void sendWithPassword(Activity send, int button, String password) {
		send.findViewById(button).performClick();
		// The password screen is the AlertDialog activity. Robolectric records it without starting
		// it, so the test starts it here from the same intent.
		Intent dialogIntent = nextStarted(send);
		assertEquals(AlertDialog.class.getName(), dialogIntent.getComponent().getClassName());
		AlertDialog dialog = start(AlertDialog.class, dialogIntent);
		((EditText) dialog.findViewById(R.id.alert_edit)).setText(password);
		dialog.findViewById(R.id.alert_btn_ok).performClick();
		assertTrue(dialog.isFinishing());
		// The dialog's result intent goes back as the answer to that same intent, which is what
		// the sender receives once the dialog finishes.
		shadowOf(send).receiveResult(dialogIntent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
	}

	/** Rows of the list without the pull-to-refresh header and footer. */
	private static int count(ListView rows) {
		// A null adapter counts as 0, so a wait can poll before the first reply sets one.
		return rows.getAdapter() == null ? 0
				: rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String text(Object parent, int id) {
		// Accepts either an Activity or a View, so both can be read by id.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * Searches the view tree depth-first, the root included, and returns the first view of the
	 * type, or null if there is none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** One general bean from sender to friend, sent straight to the server. */
	private static void give(Store.User sender, Store.User friend) throws Exception {
		// The form joins the sender's login, beanType=1, sendBean=1 and the friend's phone by
		// plain concatenation, without URL encoding.
		String form = "username=" + sender.userName + "&password=" + sender.password + "&beanType=1&sendBean=1&mobile="
				+ friend.userName;
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/llbl/api/giveRedBean").openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the form as its body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the setup at once, before the screens are checked.
		assertEquals(200, connection.getResponseCode());
		// Closing the response stream ends the exchange, so the connection can be released.
		connection.getInputStream().close();
	}
}
