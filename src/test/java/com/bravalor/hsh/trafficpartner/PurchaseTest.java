/*
 * Drives the magic bean purchase screen, the cashier it opens and the Alipay and WeChat result
 * screens, against the test server's store. The purchase list sits in a pull-to-refresh view whose
 * header takes adapter position 0. The helpers therefore shift package positions by one and count
 * only the rows of the wrapped adapter. A purchase ends at PaymentActivity carrying the order the
 * server returned. Failed or cancelled payments are checked to leave the user's beans and history
 * unchanged.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.pojo.SubmitBean;
import com.bravalor.hsh.trafficpartner.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import llbl.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppTest {

	@Test
	public void choosesPackagesAndQuantitiesAndBuyingOpensTheCashierWithTheServersOrder() {
		Store.User user = newUser();
		loginAs(user);
		// The ActivityController is kept, not just the activity, so the test can pause, resume and
		// destroy the screen later.
		ActivityController<MagicBeanPurchaseActivity> screen =
				Robolectric.buildActivity(MagicBeanPurchaseActivity.class, new Intent()).setup();
		MagicBeanPurchaseActivity buy = screen.get();
		ListView list = list(buy);
		// Right after setup the adapter may still be null, so it is checked before counting; the
		// first page holds four packages.
		waitUntil(() -> list.getAdapter() != null && count(list) == 4);
		// Package 1 is the 300-bean package at 28.00, and the totals below are built from this
		// price.
		assertEquals("300 通用魔豆", text(row(list, 1), R.id.beanUnit_tv));
		assertEquals("28.00", text(row(list, 1), R.id.price_tv));
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		// Buying with nothing chosen is refused with a toast before any order is placed.
		assertEquals("没有需要结算的商品", toast());

		// Choosing package 0, priced 10.00, sets the total to 10.00.
		click(list, 0);
		assertEquals("10.00", total(buy));
		click(list, 1);
		row(list, 1).findViewById(R.id.currency_add).performClick();
		row(list, 1).findViewById(R.id.currency_add).performClick();
		// 10.00 plus 28.00 × 3 (the second package after two increases) = 94.00. One decrease then
		// gives 10.00 + 28.00 × 2 = 66.00.
		assertEquals("94.00", total(buy));
		row(list, 1).findViewById(R.id.currency_subtract).performClick();
		assertEquals("66.00", total(buy));
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		// The cashier starts only after the server's order reply, so the test waits for the
		// started intent.
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent cashier = nextStarted(buy);
		assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
		assertEquals("66.00", cashier.getStringExtra("moneyNumb"));
		SubmitBean.AllBeanOrder order = (SubmitBean.AllBeanOrder) cashier.getSerializableExtra("allBeanOrder");
		assertEquals("66.00", order.getNormalAmount());
		// The order body lists each chosen package with its quantity, in list order.
		assertEquals("100 通用魔豆 × 1，300 通用魔豆 × 2", order.getBody());

		// 全选也算上还没显示过的行（各1份）
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("199.50", total(buy));
		// A second press on choose-all deselects everything, and the total drops to 0.00.
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("0.00", total(buy));
		buy.onPullDownToRefresh(null);// 清空后列表马上知道，不等回复
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> count(list) == 4);

		refused(user, () -> buy.onPullUpToRefresh(null));// 上拉加载第二页失败
		buy.onPullUpToRefresh(null);// 再上拉加载的还是第二页
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());// 水轮关了就是回复到了
		// The second page adds one package, making five. The mode falls back to pull-from-start,
		// so no further page can be pulled up.
		assertEquals(5, count(list));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getMode());

		// 第一个商品加到2份再滚到底：它的行给了别的商品，显示的是那个商品的数量
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);// 头部不能选中
		// The first package goes up to 2 while its row is on screen.
		row(list, 0).findViewById(R.id.currency_add).performClick();
		// Scrolling to the end makes the list reuse the row views for other packages.
		list.setSelection(5);
		waitUntil(() -> list.getFirstVisiblePosition() > 1);
		// Reused rows must show their own package's quantity of 1, not the 2 left behind in the
		// view.
		assertEquals("1", text(row(list, 3), R.id.show_text));
		assertEquals("1", text(row(list, 4), R.id.show_text));
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("182.50", total(buy));

		screen.pause().resume();// 回到这个页面：清空后列表马上知道
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> count(list) == 4);
		screen.pause().stop().destroy();
	}

	@Test
	public void alipayAnswersNotPaidAndNoBeanIsCredited() {
		Store.User user = newUser();
		// The user starts with 5 beans and one history entry, and the failed payment must leave
		// both as they are.
		store().credit(user, 1, 5, false, "赠送", "赠送通用魔豆", null);
		loginAs(user);
		PaymentActivity payment = cashier();
		// The cashier shows the first package's price of 10.00 with a currency sign.
		assertEquals("¥10.00", text(payment.findViewById(android.R.id.content), R.id.money_numb_tv));
		payment.findViewById(R.id.pay_butt).performClick();
		assertEquals("请选择支付方式", toast());
		TextView alipay = (TextView) payment.findViewById(R.id.pay_treasure_tv);
		// Tapping a method toggles it: the first tap selects it, the marker text turns to
		// xuanze_yes in shen_blue, and a second tap clears it.
		payment.findViewById(R.id.ll_pay_zfb).performClick();
		assertEquals(payment.getString(R.string.xuanze_yes), alipay.getText().toString());
		assertEquals(payment.getResources().getColor(R.color.shen_blue), alipay.getCurrentTextColor());
		payment.findViewById(R.id.ll_pay_zfb).performClick();// 再点取消选择
		assertEquals(payment.getString(R.string.xuanze_no), alipay.getText().toString());
		payment.findViewById(R.id.pay_butt).performClick();
		assertEquals("请选择支付方式", toast());

		payment.findViewById(R.id.ll_pay_zfb).performClick();
		payment.findViewById(R.id.pay_butt).performClick();
		// The Alipay reply is handled asynchronously before the result screen is started, so the
		// test waits for it.
		waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
		Intent result = nextStarted(payment);
		assertEquals(ALIPayEntryActivity.class.getName(), result.getComponent().getClassName());
		ALIPayEntryActivity entry = start(ALIPayEntryActivity.class, result);
		// The result screen shows the answer it was started with; here the payment did not
		// succeed.
		assertEquals("支付结果：支付错误", text(entry.findViewById(android.R.id.content), R.id.alipay_alert_message));
		entry.findViewById(R.id.alipay_alert_btn_ok).performClick();
		assertTrue(entry.isFinishing());
		// Confirming the result closes both the result screen and the cashier.
		assertTrue(payment.isFinishing());
		assertEquals(5, user.total());
		assertEquals(1, store().history(user).size());
	}

	@Test
	public void wechatIsNotInstalledAndItsResultScreenShowsTheAnswerItsIntentCarries() {
		Store.User user = newUser();
		loginAs(user);
		PaymentActivity payment = cashier();
		TextView alipay = (TextView) payment.findViewById(R.id.pay_treasure_tv);
		TextView wechat = (TextView) payment.findViewById(R.id.pay_wechat_tv);
		payment.findViewById(R.id.ll_pay_zfb).performClick();
		// Choosing WeChat deselects Alipay, since only one method is chosen at a time.
		payment.findViewById(R.id.ll_pay_wx).performClick();// 换成微信
		assertEquals(payment.getString(R.string.xuanze_yes), wechat.getText().toString());
		assertEquals(payment.getString(R.string.xuanze_no), alipay.getText().toString());
		payment.findViewById(R.id.pay_butt).performClick();
		// WeChat is not installed on the test device, so paying only shows a toast and starts
		// nothing.
		assertEquals("请安装微信", toast());
		assertNull(shadowOf(payment).peekNextStartedActivity());

		// 微信把支付结果放在Intent里交给WXPayEntryActivity：-2 用户取消
		Intent answer = new Intent().putExtra("wx_command_type", 5).putExtra("wx_errcode", -2);
		// The entry screen is started directly with the extras it reads, in the form WeChat would
		// deliver them.
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
		assertEquals("支付结果：用户取消支付", text(entry.findViewById(android.R.id.content), R.id.wx_alert_message));
		entry.findViewById(R.id.wx_alert_btn_ok).performClick();
		assertTrue(entry.isFinishing());
		assertTrue(payment.isFinishing());
		// A cancelled payment credits nothing.
		assertEquals(0, user.total());
	}

	/** Buys the first package once, through the purchase screen, and opens the cashier it starts. */
	private PaymentActivity cashier() {
		MagicBeanPurchaseActivity buy = start(MagicBeanPurchaseActivity.class, new Intent());
		ListView list = list(buy);
		waitUntil(() -> list.getAdapter() != null && count(list) == 4);
		click(list, 0);
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		// The cashier intent exists only after the order reply, so the test waits for it before
		// reading.
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
		return start(PaymentActivity.class, nextStarted(buy));
	}

	private static ListView list(MagicBeanPurchaseActivity buy) {
		return (ListView) ((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getRefreshableView();
	}

	private static int count(ListView list) {
		// Counts the wrapped adapter, so the pull-to-refresh header and any footer are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row of a package (0 is the first package; the list's header comes before it). */
	private static View row(ListView list, int position) {
		// Child index = position + 1 − first visible position. With the list at the top, package 0
		// is child 1 because the header is child 0. The wait covers rows that are not laid out
		// yet.
		waitUntil(() -> list.getChildCount() > position + 1 - list.getFirstVisiblePosition());
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		// The adapter position is the package position + 1, for the same header.
		list.performItemClick(row(list, position), position + 1, 0);
	}

	private static String total(Activity activity) {
		return text(activity.findViewById(android.R.id.content), R.id.buybean_total_tv);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
