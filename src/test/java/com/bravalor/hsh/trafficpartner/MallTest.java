/*
 * Exercises the exchange mall end to end against the server replacement: browsing and sorting the
 * product grid, the details screen's colour and quantity rules, confirming and paying orders with
 * bean balances, and the order history's state changes. Each screen is started directly with the
 * intent the previous screen produced. Results of the password and comment dialogs are handed back
 * through the activity shadow. Helpers read list rows by asking the adapter for a fresh view. A
 * few server rules are also checked by posting to the API directly, bypassing the app, through
 * post, order and call.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.fragment.ExchangeMallFragment;
import com.bravalor.hsh.trafficpartner.view.LineBreakLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import llbl.server.MallApi;
import llbl.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MallTest extends AppTest {

	@Test
	public void browsesTheMallSortedBySalesAndByPriceAndPagesAndOpensAProduct() {
		Store.User user = newUser();
		loginAs(user);
		MainActivity main = start(MainActivity.class, new Intent());
		// The third tab is the mall; the fragment is looked up by its class name as tag, and its
		// grid sits inside a pull-to-refresh wrapper.
		main.findViewById(R.id.rl_tab3).performClick();
		waitUntil(() -> main.findViewById(R.id.exm_sale_price_gv) != null);
		ExchangeMallFragment mall = (ExchangeMallFragment) main.getSupportFragmentManager()
				.findFragmentByTag(ExchangeMallFragment.class.getName());
		View ptr = main.findViewById(R.id.exm_sale_price_gv);
		GridView grid = (GridView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
		// Six products make the first page.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

		// One click on the price footer orders the grid starting with 话费充值卡 10 元; a second click
		// further down reverses the order.
		main.findViewById(R.id.mall_footbar_price_ll).performClick();
		waitUntil(() -> names(grid).equals(Arrays.asList("话费充值卡 10 元", "数据线", "雨伞", "帆布包", "保温杯", "台灯")));
		assertEquals("10", row(grid, 0, R.id.item_exchange_mall_tv_price));
		refused(user, () -> mall.onPullUpToRefresh(null));// 上拉加载第二页失败
		// The wait below relies on the screen setting a new adapter once the retried page arrives.
		Adapter firstPage = grid.getAdapter();
		// After the failed page-two load, this pull must ask for page two again, not page three,
		// and the grid then holds all seven products with 蓝牙耳机 last.
		mall.onPullUpToRefresh(null);// 再上拉还是第二页
		waitUntil(() -> grid.getAdapter() != firstPage);
		assertEquals(7, names(grid).size());
		assertEquals("蓝牙耳机", names(grid).get(6));
		// With every product loaded, only pull-down stays enabled.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshBase<?>) ptr).getMode());
		main.findViewById(R.id.mall_footbar_price_ll).performClick();
		waitUntil(() -> names(grid).size() == 6 && names(grid).get(0).equals("蓝牙耳机"));

		// Sales order is also toggled by repeated clicks, giving two different orders of the same
		// six products.
		main.findViewById(R.id.mall_footbar_sales_ll).performClick();
		waitUntil(() -> names(grid).equals(Arrays.asList("帆布包", "雨伞", "台灯", "保温杯", "蓝牙耳机", "数据线")));
		main.findViewById(R.id.mall_footbar_sales_ll).performClick();
		waitUntil(() -> names(grid).equals(Arrays.asList("话费充值卡 10 元", "数据线", "蓝牙耳机", "保温杯", "台灯", "雨伞")));

		// Position 3 of the last sales order is 保温杯, the product with id 101.
		grid.performItemClick(null, 3, 3);
		Intent details = nextStarted(main);
		assertEquals(MallDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("pId"));
	}

	@Test
	public void detailsTakeAColourAndAQuantityUpToTheLimitAndListAllComments() {
		loginAs(newUser());
		MallDetailsActivity details = details("101", "保温杯");
		// Prices and the limit of 2 come from product 101's record on the server.
		assertEquals("120", text(details, R.id.preferential_price_tv));
		assertEquals("199", text(details, R.id.market_price_tv));
		assertEquals("2", text(details, R.id.limit_numb_tv));
		assertEquals("小明", text(details, R.id.comment_name_tv));
		LineBreakLayout colours = (LineBreakLayout) details.findViewById(R.id.mallDetails);
		assertEquals(3, colours.getChildCount());

		// Buying without a colour is refused at once; the quantity starts at 1, so the first plus
		// reaches the limit of 2 and the second is refused, leaving 2.
		details.findViewById(R.id.commodity_buy_butt).performClick();
		assertEquals("类型不能为空", toast());
		details.findViewById(R.id.numb_add).performClick();
		details.findViewById(R.id.numb_add).performClick();
		assertEquals("不能大于限购件数", toast());
		assertEquals("2", text(details, R.id.numb_show_text));
		// Choosing the second colour turns its label red and sends 蓝色 with the order.
		colours.getChildAt(1).performClick();
		assertEquals(details.getResources().getColor(R.color.red), ((TextView) colours.getChildAt(1)).getCurrentTextColor());
		details.findViewById(R.id.commodity_buy_butt).performClick();
		Intent order = nextStarted(details);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("蓝色", order.getStringExtra("choseColor"));
		assertEquals("2", order.getStringExtra("choseNum"));
		// Refresh rebuilds the colour views, so the old view is kept to detect that the new ones
		// have arrived; after that the order must carry the quantity the screen shows.
		View blue = colours.getChildAt(1);
		details.onPullDownToRefresh(null);// 刷新后买的件数就是显示的件数
		waitUntil(() -> colours.getChildAt(1) != blue);
		colours.getChildAt(1).performClick();
		details.findViewById(R.id.commodity_buy_butt).performClick();
		assertEquals(text(details, R.id.numb_show_text), nextStarted(details).getStringExtra("choseNum"));

		// The comment list is started from the intent the details screen produced; five comments
		// make a page, and pulling up adds the sixth.
		details.findViewById(R.id.more_ll).performClick();
		CommentListActivity comments = start(CommentListActivity.class, nextStarted(details));
		ListView list = list(comments, R.id.baby_comment_lv);
		waitUntil(() -> list.getAdapter() != null && wrapped(list).getCount() == 5);
		comments.onPullUpToRefresh(null);
		waitUntil(() -> wrapped(list).getCount() == 6);
		assertEquals("第二次兑换了", row(list, 5, R.id.bc_content_tv));
		comments.onPullDownToRefresh(null);// 清空后列表马上知道，不等回复
		// Right after pull-down the ListView's count must already match its adapter's, before the
		// server answers.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> wrapped(list).getCount() == 5);

		// 两张图的商品：刷新不再多开自动滚动的线程
		waitUntil(() -> bannerThreads() == 0);// 之前关掉的页面的线程都已停下
		// Three refreshes of a product with two pictures must leave a single auto-scroll thread;
		// each round waits for rebuilt colour views so every refresh has completed before the
		// next.
		MallDetailsActivity earphones = details("102", "蓝牙耳机");
		LineBreakLayout earphoneColours = (LineBreakLayout) earphones.findViewById(R.id.mallDetails);
		for (int i = 0; i < 3; i++) {
			View black = earphoneColours.getChildAt(0);
			earphones.onPullDownToRefresh(null);
			waitUntil(() -> earphoneColours.getChildAt(0) != black);
		}
		assertEquals(1, bannerThreads());
	}

	@Test
	public void ordersToTheDefaultAddressAndPaysLimitedBeansFirstAfterAWrongPassword() throws IOException {
		Store.User user = newUser();
		// 50 type 2 and 100 type 1 beans; the order costs 85, so the 50 type 2 beans go first and
		// 35 come from type 1, leaving 0 and 65.
		store().credit(user, 2, 50, true, "购买", "购买限时魔豆", null);
		store().credit(user, 1, 100, true, "购买", "购买通用魔豆", null);
		addAddress(user);
		loginAs(user);
		// Index 0 picks 米色, shown as 1(米色) on the confirm screen.
		ConfirmOrderActivity confirm = confirmOrder("105", "帆布包", 0);
		// The total and the default address fill in from separate replies, so the test waits for
		// both.
		waitUntil(() -> text(confirm, R.id.confirm_order_tv_mdtotal).equals("85魔豆")
				&& text(confirm, R.id.confirm_order_tv_address).equals("收货地址：北京市海淀区中关村1号"));
		assertEquals("圆通快递", text(confirm, R.id.confirm_order_tv_kd));
		assertEquals("1(米色)", text(confirm, R.id.confirm_order_tv_num));

		IntentForResult dialog = submit(confirm);
		// A wrong password leaves the balance at 150; the same dialog intent is then answered
		// again with the right password, and the screen closes once paid.
		shadowOf(confirm).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra("returnValue", "654321"));
		waitForToast("密码错误，请重新输入");
		assertEquals(150, user.total());
		shadowOf(confirm).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra("returnValue", "123456"));
		waitUntil(confirm::isFinishing);
		assertEquals(0, user.total(2));
		assertEquals(65, user.total(1));

		ChangeHistoryActivity history = start(ChangeHistoryActivity.class, new Intent());
		ListView list = list(history, R.id.lv_change_history);
		// The paid order appears in the history as 等待发货 with the 85-bean total.
		waitUntil(() -> list.getAdapter() != null && wrapped(list).getCount() == 1);
		assertEquals("帆布包（米色）", row(list, 0, R.id.item_change_history_tv_name));
		assertEquals("等待发货", row(list, 0, R.id.item_change_history_tv_stutas));
		assertEquals("85魔豆", row(list, 0, R.id.item_change_history_tv_modou_total));
	}

	@Test
	public void tooFewBeansAreRefusedAndRedEnvelopeBeansDontCount() throws IOException {
		Store.User user = newUser();
		// Only the 10 type 1 beans can pay, because the 100 type 3 beans are not counted, so the
		// 15-bean card is refused and the total stays 110.
		store().credit(user, 1, 10, true, "购买", "购买通用魔豆", null);
		store().credit(user, 3, 100, true, "购买", "购买红包魔豆", null);
		loginAs(user);
		ConfirmOrderActivity confirm = confirmOrder("104", "话费充值卡 10 元", -1);
		waitUntil(() -> text(confirm, R.id.confirm_order_tv_mdtotal).equals("15魔豆"));
		// This product hides the address block, so it reaches the password dialog without any
		// address.
		assertEquals(View.GONE, confirm.findViewById(R.id.confirm_order_ll_address).getVisibility());
		shadowOf(confirm).receiveResult(submit(confirm).intent, Activity.RESULT_OK,
				new Intent().putExtra("returnValue", "123456"));
		waitForToast("魔豆不足");
		assertEquals(110, user.total());

		// 实物商品没有收货地址时不提交
		ConfirmOrderActivity physical = confirmOrder("103", "雨伞", -1);
		waitUntil(() -> text(physical, R.id.confirm_order_tv_mdtotal).equals("50魔豆"));
		// The user has no address, so submitting the umbrella is refused on the screen with a
		// toast.
		physical.findViewById(R.id.confirm_order_btn_submit).performClick();
		assertEquals("请选择收货地址", toast());
	}

	@Test
	public void historyPaysCancelsConfirmsReceiptCommentsOnceShowsTheDetailAndDeletes() throws IOException {
		Store.User user = newUser();
		store().credit(user, 1, 500, true, "购买", "购买通用魔豆", null);
		addAddress(user);
		loginAs(user);
		// Two unpaid orders are made directly on the server; the history lists the cable, made
		// last, first.
		String umbrella = order(user, "103"), cable = order(user, "106");
		ChangeHistoryActivity history = start(ChangeHistoryActivity.class, new Intent());
		ListView list = list(history, R.id.lv_change_history);
		waitUntil(() -> list.getAdapter() != null && wrapped(list).getCount() == 2);
		assertEquals("数据线", row(list, 0, R.id.item_change_history_tv_name));
		assertEquals("取消订单", row(list, 0, R.id.item_change_history_btn1));

		// Paying the cable with 123456 takes 30 of the 500 beans, leaving 470.
		button(list, 0, R.id.item_change_history_btn2, "付款").performClick();
		shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("returnValue", "123456"));
		waitUntil(() -> row(list, 0, R.id.item_change_history_btn2).equals("等待发货"));
		assertEquals(470, user.total());
		// Cancelling the unpaid umbrella removes its row.
		button(list, 1, R.id.item_change_history_btn1, "取消订单").performClick();
		waitUntil(() -> wrapped(list).getCount() == 1);
		// The API itself rejects a status change for the cancelled umbrella and a receipt
		// confirmation for the unshipped cable, whatever the app's buttons allow.
		assertEquals("只能取消待付款的订单",
				post("updateOrderStatus", user, "oid", umbrella, "status", "4", "type", "3").get("message").getAsString());
		assertEquals("订单尚未发货，不能确认收货",
				post("updateOrderStatus", user, "oid", cable, "status", "9", "type", "1").get("message").getAsString());

		// MallApi.ship marks the cable shipped on the server, and the refreshed row then offers
		// 确认收货.
		MallApi.ship(cable);
		history.onPullDownToRefresh(null);// 清空后列表马上知道，不等回复
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> wrapped(list).getCount() == 1 && row(list, 0, R.id.item_change_history_btn2).equals("确认收货"));
		// Confirming receipt turns the button to 待评价; clicking it opens the comment dialog for
		// result, and handing back text turns the row to 已评价.
		button(list, 0, R.id.item_change_history_btn2, "确认收货").performClick();
		waitUntil(() -> row(list, 0, R.id.item_change_history_btn2).equals("待评价"));
		button(list, 0, R.id.item_change_history_btn2, "待评价").performClick();
		IntentForResult comment = shadowOf(history).getNextStartedActivityForResult();
		assertEquals(333, comment.requestCode);
		shadowOf(history).receiveResult(comment.intent, Activity.RESULT_OK, new Intent().putExtra("returnValue", "线很结实"));
		waitUntil(() -> row(list, 0, R.id.item_change_history_btn2).equals("已评价"));
		// A second comment is refused both by the screen and by the API, and the single stored
		// comment shows in the product's comment list.
		button(list, 0, R.id.item_change_history_btn2, "已评价").performClick();
		assertEquals("评论仅此一次", toast());
		assertEquals("评论仅此一次", post("submitComment", user, "oid", cable, "pid", "106", "comment", "再评一次")
				.get("message").getAsString());
		CommentListActivity comments = start(CommentListActivity.class, new Intent().putExtra("productId", "106"));
		ListView commentList = list(comments, R.id.baby_comment_lv);
		waitUntil(() -> commentList.getAdapter() != null && wrapped(commentList).getCount() == 1);
		assertEquals("线很结实", row(commentList, 0, R.id.bc_content_tv));

		// Positions in performItemClick count header views, so the first order sits at
		// getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ChangeHistoryDetailActivity detail = start(ChangeHistoryDetailActivity.class, nextStarted(history));
		waitUntil(() -> text(detail, R.id.ch_h_detail_tv_dingdanbianhao).equals(cable));
		assertEquals("数据线", text(detail, R.id.ch_h_detail_tv_name));
		// The detail screen shows the 5-bean freight and an address line with a different prefix
		// from the confirm screen's.
		assertEquals("5魔豆", text(detail, R.id.ch_h_detail_tv_kdfree));
		assertEquals("收货地址:北京市海淀区中关村1号", text(detail, R.id.ch_h_detail_tv_address));

		// Once received and commented, the first button deletes the order, emptying the list.
		button(list, 0, R.id.item_change_history_btn1, "删除订单").performClick();
		waitUntil(() -> wrapped(list).getCount() == 0);
	}

	/** Opens a product's details and waits for them. */
	private MallDetailsActivity details(String pid, String name) {
		MallDetailsActivity details = start(MallDetailsActivity.class, new Intent().putExtra("pId", pid));
		// Waiting on the product name ensures the details reply is shown before callers read other
		// fields.
		waitUntil(() -> text(details, R.id.productname_tv).equals(name));
		return details;
	}

	/** From a product's details, with the colour at this index (or none), on to confirming the order. */
	private ConfirmOrderActivity confirmOrder(String pid, String name, int colour) {
		MallDetailsActivity details = details(pid, name);
		// A negative index leaves the colour unchosen.
		if (colour >= 0) {
			((LineBreakLayout) details.findViewById(R.id.mallDetails)).getChildAt(colour).performClick();
		}
		details.findViewById(R.id.commodity_buy_butt).performClick();
		// The confirm screen is started from the intent the details screen launched, so it gets
		// the same extras.
		return start(ConfirmOrderActivity.class, nextStarted(details));
	}

	/** Submits the order and returns the password dialog that it opens. */
	private static IntentForResult submit(ConfirmOrderActivity confirm) {
		confirm.findViewById(R.id.confirm_order_btn_submit).performClick();
		// A one-element array lets the lambda store the match, because locals it captures must be
		// effectively final.
		IntentForResult[] dialog = new IntentForResult[1];
		waitUntil(() -> {// 跳过先前打开的页面
			// Each call consumes one recorded start, so every poll discards one start that is not
			// the AlertDialog until the dialog turns up.
			IntentForResult next = shadowOf(confirm).getNextStartedActivityForResult();
			dialog[0] = next != null && next.intent.getComponent().getClassName().equals(AlertDialog.class.getName()) ? next : null;
			return dialog[0] != null;
		});
		// The dialog must be started with request code 222.
		assertEquals(222, dialog[0].requestCode);
		return dialog[0];
	}

	private static ListView list(Activity activity, int id) {
		// The id names the pull-to-refresh wrapper; the ListView is the view inside it.
		return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	private static Adapter wrapped(AdapterView<?> list) {
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, whose
		// count includes those views; unwrapping gives the count of data rows only.
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A text of a row as the list shows it. */
	private static String row(AdapterView<?> list, int position, int id) {
		// getView with no view to reuse builds a new row, so the text is what the adapter would
		// show even for rows that are not on screen or not yet laid out.
		return ((TextView) wrapped(list).getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static Button button(AdapterView<?> list, int position, int id, String text) {
		// Checking the label and visibility before the caller clicks makes a click on a hidden or
		// different button fail the test instead.
		Button button = (Button) wrapped(list).getView(position, null, list).findViewById(id);
		assertEquals(text, button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}

	/** Live threads running the details screen's code: the banners' auto-scroll. */
	private static int bannerThreads() {
		int threads = 0;
		// Every thread's stack is scanned; matching on the class name prefix also counts frames of
		// nested and anonymous classes such as MallDetailsActivity$1.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(MallDetailsActivity.class.getName()))) {
				threads++;
			}
		}
		return threads;
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// The adapter is read again each round, so a grid with no adapter yields an empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(row(grid, i, R.id.item_exchange_mall_tv_name));
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void addAddress(Store.User user) throws IOException {
		// addrObj.isDefault set to 1 makes this the default address that the confirm screen fills
		// in.
		post("addAddrObj", user, "addrObj.name", "张三", "addrObj.tel", "13800000001",
				"addrObj.address", "北京市海淀区中关村1号", "addrObj.isDefault", "1");
	}

	/** An unpaid order of one piece, made on the server as the confirm screen makes it. */
	private static String order(Store.User user, String pid) throws IOException {
		// Single quotes keep the template readable and are turned into double quotes before
		// sending; the reply's oid names the new order.
		String json = String.format("{'username':'%s','password':'%s','addrObj':{'name':'张三','tel':'13800000001',"
				+ "'address':'北京市海淀区中关村1号'},'orderProductionList':[{'id':'%s','num':'1','color':''}]}",
				user.userName, user.password, pid);
		return call("submitOrderTwo", "application/json", json.replace('\'', '"')).get("oid").getAsString();
	}

	/** Calls the server directly, as a client other than the app would. */
	private static JsonObject post(String api, Store.User user, String... pairs) throws IOException {
		// The credentials go into the body unencoded, while each value after them is URL-encoded
		// as UTF-8; pairs alternate name and value, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		String body = "username=" + user.userName + "&password=" + user.password;
		for (int i = 0; i < pairs.length; i += 2) {
			body += "&" + pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], "UTF-8");
		}
		return call(api, "application/x-www-form-urlencoded", body);
	}

	private static JsonObject call(String api, String type, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/llbl/api/" + api).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", type);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw IOException; the \A delimiter reads the whole
		// reply as one token, and an empty reply throws NoSuchElementException.
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}
}
