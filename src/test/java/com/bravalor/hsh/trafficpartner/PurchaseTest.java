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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import llbl.server.Store;

import org.junit.Test;

public class PurchaseTest extends AppTest {

	@Test
	public void choosesPackagesAndQuantitiesAndBuyingOpensTheCashierWithTheServersOrder() {
		loginAs(newUser());
		MagicBeanPurchaseActivity buy = start(MagicBeanPurchaseActivity.class, new Intent());
		ListView list = list(buy);
		waitUntil(() -> list.getAdapter() != null && count(list) == 4);
		assertEquals("300 通用魔豆", text(row(list, 1), R.id.beanUnit_tv));
		assertEquals("28.00", text(row(list, 1), R.id.price_tv));
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		assertEquals("没有需要结算的商品", toast());

		click(list, 0);
		assertEquals("10.00", total(buy));
		click(list, 1);
		row(list, 1).findViewById(R.id.currency_add).performClick();
		row(list, 1).findViewById(R.id.currency_add).performClick();
		assertEquals("94.00", total(buy));
		row(list, 1).findViewById(R.id.currency_subtract).performClick();
		assertEquals("66.00", total(buy));
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent cashier = nextStarted(buy);
		assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
		assertEquals("66.00", cashier.getStringExtra("moneyNumb"));
		SubmitBean.AllBeanOrder order = (SubmitBean.AllBeanOrder) cashier.getSerializableExtra("allBeanOrder");
		assertEquals("66.00", order.getNormalAmount());
		assertEquals("100 通用魔豆 × 1，300 通用魔豆 × 2", order.getBody());

		// 全选也算上还没显示过的行（各1份）
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("199.50", total(buy));
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("0.00", total(buy));
		buy.onPullUpToRefresh(null);// 上拉加载第二页
		waitUntil(() -> count(list) == 5);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getMode());
	}

	@Test
	public void alipayAnswersNotPaidAndNoBeanIsCredited() {
		Store.User user = newUser();
		store().credit(user, 1, 5, false, "赠送", "赠送通用魔豆", null);
		loginAs(user);
		PaymentActivity payment = cashier();
		assertEquals("¥10.00", text(payment.findViewById(android.R.id.content), R.id.money_numb_tv));
		payment.findViewById(R.id.pay_butt).performClick();
		assertEquals("请选择支付方式", toast());
		TextView alipay = (TextView) payment.findViewById(R.id.pay_treasure_tv);
		payment.findViewById(R.id.ll_pay_zfb).performClick();
		assertEquals(payment.getString(R.string.xuanze_yes), alipay.getText().toString());
		assertEquals(payment.getResources().getColor(R.color.shen_blue), alipay.getCurrentTextColor());
		payment.findViewById(R.id.ll_pay_zfb).performClick();// 再点取消选择
		assertEquals(payment.getString(R.string.xuanze_no), alipay.getText().toString());
		payment.findViewById(R.id.pay_butt).performClick();
		assertEquals("请选择支付方式", toast());

		payment.findViewById(R.id.ll_pay_zfb).performClick();
		payment.findViewById(R.id.pay_butt).performClick();
		waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
		Intent result = nextStarted(payment);
		assertEquals(ALIPayEntryActivity.class.getName(), result.getComponent().getClassName());
		ALIPayEntryActivity entry = start(ALIPayEntryActivity.class, result);
		assertEquals("支付结果：支付错误", text(entry.findViewById(android.R.id.content), R.id.alipay_alert_message));
		entry.findViewById(R.id.alipay_alert_btn_ok).performClick();
		assertTrue(entry.isFinishing());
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
		payment.findViewById(R.id.ll_pay_wx).performClick();// 换成微信
		assertEquals(payment.getString(R.string.xuanze_yes), wechat.getText().toString());
		assertEquals(payment.getString(R.string.xuanze_no), alipay.getText().toString());
		payment.findViewById(R.id.pay_butt).performClick();
		assertEquals("请安装微信", toast());
		assertNull(shadowOf(payment).peekNextStartedActivity());

		// 微信把支付结果放在Intent里交给WXPayEntryActivity：-2 用户取消
		Intent answer = new Intent().putExtra("wx_command_type", 5).putExtra("wx_errcode", -2);
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
		assertEquals("支付结果：用户取消支付", text(entry.findViewById(android.R.id.content), R.id.wx_alert_message));
		entry.findViewById(R.id.wx_alert_btn_ok).performClick();
		assertTrue(entry.isFinishing());
		assertTrue(payment.isFinishing());
		assertEquals(0, user.total());
	}

	@Test
	public void theServerPricesTheOrderItselfAndRefusesUnknownPackagesBadQuantitiesAndStrangers() throws IOException {
		Store.User user = newUser();
		String tampered = "[{\"id\":\"203\",\"price\":\"0.01\",\"beanNumber\":\"3\"},{\"id\":\"205\",\"price\":\"0.01\"}]";
		JsonObject order = submit(user.userName, user.password, tampered).getAsJsonObject("allBeanOrder");
		assertEquals("137.50", order.get("normalAmount").getAsString());// 45.50 × 3 + 1.00 × 1
		assertEquals("500 通用魔豆 × 3，10 通用魔豆 × 1", order.get("body").getAsString());
		assertEquals("魔豆商品不存在", submit(user.userName, user.password, "[{\"id\":\"999\",\"beanNumber\":\"1\"}]")
				.get("message").getAsString());
		assertEquals("购买数量不正确", submit(user.userName, user.password, "[{\"id\":\"201\",\"beanNumber\":\"0\"}]")
				.get("message").getAsString());
		assertEquals("没有需要结算的商品", submit(user.userName, user.password, "[]").get("message").getAsString());
		assertEquals("用户名或密码错误", submit(user.userName, "654321", tampered).get("message").getAsString());
		assertEquals(0, user.total());
	}

	/** Buys the first package once, through the purchase screen, and opens the cashier it starts. */
	private PaymentActivity cashier() {
		MagicBeanPurchaseActivity buy = start(MagicBeanPurchaseActivity.class, new Intent());
		ListView list = list(buy);
		waitUntil(() -> list.getAdapter() != null && count(list) == 4);
		click(list, 0);
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
		return start(PaymentActivity.class, nextStarted(buy));
	}

	private static ListView list(MagicBeanPurchaseActivity buy) {
		return (ListView) ((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getRefreshableView();
	}

	private static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row of a package (0 is the first package; the list's header comes before it). */
	private static View row(ListView list, int position) {
		waitUntil(() -> list.getChildCount() > position + 1 - list.getFirstVisiblePosition());
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position + 1, 0);
	}

	private static String total(Activity activity) {
		return text(activity.findViewById(android.R.id.content), R.id.buybean_total_tv);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static JsonObject submit(String username, String password, String odBeanList) throws IOException {
		String body = "{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"odBeanList\":" + odBeanList + "}";
		HttpURLConnection http = (HttpURLConnection) new URL(server().baseUrl() + "/llbl/api/submitBeanOrder").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}
}
