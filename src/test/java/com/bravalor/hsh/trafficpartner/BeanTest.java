/*
 * Tests the bean screens against the local server: daily sign-in and its streak, the
 * latest-products strip, the bean box with its per-kind numbers, the paged bean record with pull
 * to load and pull to refresh, and the entries of the earn-beans tab. Server state is set on the
 * Store before each screen starts, and screens are checked through their view texts and the
 * intents they start. swipe, tap and frame feed real touch events and frames to gesture-driven
 * views such as HorizontalListView and the pull-to-refresh list.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.view.HorizontalListView;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import llbl.server.Store;

import org.junit.Test;

public class BeanTest extends AppTest {

	/** Beans of one daily sign-in (stubs/server/data/firstpage.json). */
	private static String signInBeans() {
		// The tests follow the amount in the server's firstpage data instead of a fixed number.
		return store().data("firstpage").getAsJsonObject().get("signInBeans").getAsString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the date offset days from today in the default time zone, as yyyy-MM-dd; day(-1) is
	 * yesterday.
	 */
	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** Lets the next frame be drawn (layout after a change of the views). */
	private static boolean frame() {
		// Idling the looper through 20 ms of clock lets posted frames and layouts run. Returning
		// true lets the call sit inside an && in a waitUntil condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	/** A finger put on the view at (x0, y0), moved to (x1, y1) and lifted; a tap when both are the same. */
	private static void swipe(View view, float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// There are twenty moves 10 ms apart, each 1/20 of the way. From x 990 to 10, each step is
		// 49 px.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void tap(View view, View child) {
		// This is the child's centre in its parent's coordinates, which are the coordinates the
		// parent receives the touch in.
		float x = (child.getLeft() + child.getRight()) / 2f;
		float y = (child.getTop() + child.getBottom()) / 2f;
		swipe(view, x, y, x, y);
	}

	private static String productId(JsonArray mall, int index) {
		return mall.get(index).getAsJsonObject().get("id").getAsString();
	}

	@Test
	public void signsInOnceADayAndOpensALatestProduct() {
		Store.User user = newUser();
		loginAs(user);
		HomePageSignInActivity signIn = start(HomePageSignInActivity.class, new Intent());
		// The screen is ready once hd_md_day reads 今天. A new user shows 0 in ts_tv and one
		// sign-in's beans.
		waitUntil(() -> "今天".equals(text(signIn, R.id.hd_md_day)));
		assertEquals("0", text(signIn, R.id.ts_tv));
		assertEquals(signInBeans(), text(signIn, R.id.hd_md_tv));

		signIn.findViewById(R.id.ibtn_sign_in).performClick();
		waitForToast("连续签到1天，今日获得" + signInBeans() + "魔豆");
		// user.total(1) is the server-side balance of kind 1, and a second press must not add to
		// it.
		assertEquals(Integer.parseInt(signInBeans()), user.total(1));
		signIn.findViewById(R.id.ibtn_sign_in).performClick();
		// The second refusal is expected at once, without running the looper.
		assertEquals("今日已签到", toast());
		assertEquals(Integer.parseInt(signInBeans()), user.total(1));

		// 再进来时显示明天可得的魔豆
		HomePageSignInActivity again = start(HomePageSignInActivity.class, new Intent());
		// After signing in, the screen shows 明天 and a count of 1.
		waitUntil(() -> "明天".equals(text(again, R.id.hd_md_day)));
		assertEquals("1", text(again, R.id.ts_tv));

		// 最新商品横向排列，最新的在前；点一个打开它的详情
		HorizontalListView products = (HorizontalListView) again.findViewById(R.id.hlv_sign_in);
		waitUntil(() -> products.getChildCount() > 1);
		JsonArray mall = store().data("mall").getAsJsonObject().getAsJsonArray("products");
		// The strip holds five products with the newest first, so child 1 is the second newest,
		// mall[size - 2].
		assertEquals(5, products.getAdapter().getCount());
		View second = products.getChildAt(1);
		assertTrue(second.getLeft() >= products.getChildAt(0).getRight());
		assertEquals(mall.get(mall.size() - 2).getAsJsonObject().get("curprice").getAsString(),
				text(second, R.id.item_sign_in_tv_price));
		// HorizontalListView reports taps only through its gesture detector, so this needs real
		// touch events rather than performClick.
		tap(products, second);
		Intent details = nextStarted(again);
		assertEquals(MallDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(productId(mall, mall.size() - 2), details.getStringExtra("pId"));

		// 往左划到头，最后一个（五个里最早的）靠右边显示，点它
		float y = products.getHeight() / 2f;
		// A drag from right to left across the whole width scrolls past the end, and the end clamp
		// pins the last item's right edge to the view width.
		swipe(products, products.getWidth() - 10, y, 10, y);
		frame();
		View last = products.getChildAt(products.getChildCount() - 1);
		assertEquals(products.getWidth(), last.getRight());
		tap(products, last);
		// mall[size - 5] is the oldest of the five products shown.
		assertEquals(productId(mall, mall.size() - 5), nextStarted(again).getStringExtra("pId"));
	}

	@Test
	public void consecutiveDaysContinueFromYesterdayAndRestartAfterAGap() {
		Store.User yesterday = newUser();
		// A user who signed in yesterday with a 3-day streak sees 3, and signing in now makes it
		// 4.
		yesterday.lastSignIn = day(-1);
		yesterday.sumDay = 3;
		loginAs(yesterday);
		HomePageSignInActivity signIn = start(HomePageSignInActivity.class, new Intent());
		waitUntil(() -> "今天".equals(text(signIn, R.id.hd_md_day)));
		assertEquals("3", text(signIn, R.id.ts_tv));
		signIn.findViewById(R.id.ibtn_sign_in).performClick();
		waitForToast("连续签到4天，今日获得" + signInBeans() + "魔豆");

		Store.User gap = newUser();
		// A last sign-in two days ago breaks the streak, so the 9 is shown as 0.
		gap.lastSignIn = day(-2);
		gap.sumDay = 9;
		loginAs(gap);
		HomePageSignInActivity again = start(HomePageSignInActivity.class, new Intent());
		waitUntil(() -> "今天".equals(text(again, R.id.hd_md_day)));
		assertEquals("0", text(again, R.id.ts_tv));
	}

	@Test
	public void signingInWhereTheScreenIsStaleIsRefused() {
		Store.User user = newUser();
		loginAs(user);
		HomePageSignInActivity signIn = start(HomePageSignInActivity.class, new Intent());
		waitUntil(() -> "今天".equals(text(signIn, R.id.hd_md_day)));
		// 同一天在别处已经签到
		user.lastSignIn = day(0);
		user.sumDay = 1;
		signIn.findViewById(R.id.ibtn_sign_in).performClick();
		waitForToast("今天已经签到过了");
		assertEquals(0, user.total());
	}

	@Test
	public void myBoxShowsWhatSignInAddedAndEachKindItsNumbers() {
		Store.User user = newUser();
		// Kind 1 gets 50, kind 2 gets 30 and 8, and kind 3 gets 20, which is 108 in all before the
		// sign-in adds its beans to kind 1.
		store().credit(user, 1, 50, true, "购买", "购买魔豆", null);
		store().credit(user, 2, 30, true, "购买", "购买魔豆", null);
		store().credit(user, 2, 8, false, "红包", "好友的红包", null);
		store().credit(user, 3, 20, true, "购买", "购买红包魔豆", null);
		loginAs(user);
		HomePageSignInActivity signIn = start(HomePageSignInActivity.class, new Intent());
		waitUntil(() -> "今天".equals(text(signIn, R.id.hd_md_day)));
		signIn.findViewById(R.id.ibtn_sign_in).performClick();
		waitUntil(() -> toast() != null && toast().startsWith("连续签到"));
		int given = Integer.parseInt(signInBeans());

		HomePageMoHeActivity box = start(HomePageMoHeActivity.class, new Intent());
		waitUntil(() -> !text(box, R.id.wodemodou_number_tv).isEmpty());
		// The totals are 108 + given for all kinds, 50 + given for kind 1, 30 + 8 = 38 for kind 2,
		// and 20 for kind 3.
		assertEquals(String.valueOf(108 + given), text(box, R.id.wodemodou_number_tv));
		assertEquals(String.valueOf(50 + given), text(box, R.id.tongyongmodou_number_tv));
		assertEquals("38", text(box, R.id.xianshimodou_number_tv));
		assertEquals("20", text(box, R.id.hongbaomodou_number_tv));

		int[] rows = {R.id.tong_yong_modou_ll, R.id.xian_shi_modou_ll, R.id.hong_bao_modou_ll};
		Class<?>[] screens = {GeneralMagicBeansActivity.class, XianShiMoDouActivity.class,
				RedEnvelopeMagicBeansActivity.class};
		// Each kind's screen shows the credits made with the true flag in _gm, the others
		// (including the sign-in) in _hd, and their sum; kind 2 gives 30, 8 and 38.
		String[][] numbers = {{"50", String.valueOf(given), String.valueOf(50 + given)}, {"30", "8", "38"},
				{"20", "0", "20"}};
		for (int i = 0; i < rows.length; i++) {
			box.findViewById(rows[i]).performClick();
			Intent opened = nextStarted(box);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity kind = start((Class<? extends Activity>) screens[i], opened);
			// Once magic_beans_num is filled in, the reply has been shown.
			waitUntil(() -> !text(kind, R.id.magic_beans_num).isEmpty());
			assertEquals(numbers[i][0], text(kind, R.id.magic_beans_num_gm));
			assertEquals(numbers[i][1], text(kind, R.id.magic_beans_num_hd));
			assertEquals(numbers[i][2], text(kind, R.id.magic_beans_num));
		}

		box.findViewById(R.id.right_tv).performClick();
		assertEquals(MagicBeansRecordActivity.class.getName(), nextStarted(box).getComponent().getClassName());
	}

	@Test
	public void beanRecordListsChangesNewestFirstAndPages() {
		loginAs(newUser());// 没有变化：只有一页（空的），不再上拉加载
		MagicBeansRecordActivity empty = start(MagicBeansRecordActivity.class, new Intent());
		PullToRefreshBase<?> none = (PullToRefreshBase<?>) empty.findViewById(R.id.lv_magic_beans_record);
		waitUntil(() -> empty.adapter != null);
		// With nothing to page through, only pull-down refresh stays on.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, none.getMode());

		Store.User user = newUser();
		Store.User friend = newUser();
		// The 22 credits of 1 to 22 from friend, plus a spend of 5, make 23 changes, and the spend
		// is the newest.
		for (int i = 1; i <= 22; i++) {
			store().credit(user, 2, i, false, "红包", "第" + i + "个红包", friend);
		}
		store().spend(user, 2, 5, "兑换", "兑换雨伞");
		loginAs(user);
		MagicBeansRecordActivity record = start(MagicBeansRecordActivity.class, new Intent());
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) record.findViewById(R.id.lv_magic_beans_record);
		ListView list = (ListView) ptr.getRefreshableView();
		// The adapter count includes the list's header and footer views, so the first page is 10
		// rows plus those.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
		// This is the child index of the first data row. For example, one header with position 0
		// first visible gives child 1.
		View newest = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("兑换", text(newest, R.id.item_magic_bean_laizi_tv));
		assertEquals("-5", text(newest, R.id.item_magic_bean_num_tv));
		assertEquals("限时魔豆", text(newest, R.id.item_magic_bean_type_tv));
		assertEquals("兑换雨伞", text(newest, R.id.item_magic_bean_limit_tv));
		// More pages remain, so pull-up loading is on as well.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());

		// With pages of 10, the count reaches 20 after the second page and 23 after the third;
		// each round swipes until its size is reached.
		for (int loaded : new int[] {20, 23}) {// 手指往上划到底，再上拉加载下一页
			waitUntil(() -> {
				swipe(ptr, ptr.getWidth() / 2f, ptr.getHeight() - 10, ptr.getWidth() / 2f, 10);
				return frame() && record.lists.size() == loaded;
			});
		}
		// Index 22 is the oldest change, the first credit of 1 from friend.
		assertEquals("+1", record.lists.get(22).getBeanUnitName());
		assertEquals(friend.userName, record.lists.get(22).getFrom_UserName());
		// After the last page, only pull-down stays on.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());

		// 下拉刷新：回到第一页，并看到新的变化
		store().credit(user, 1, 7, false, "签到", "连续签到1天", null);
		waitUntil(() -> {// 手指往下划到顶，再下拉刷新
			swipe(ptr, ptr.getWidth() / 2f, 10, ptr.getWidth() / 2f, ptr.getHeight() - 10);
			// The refresh goes back to one page of 10, with the new +7 credit first.
			return frame() && record.lists.size() == 10 && "+7".equals(record.lists.get(0).getBeanUnitName());
		});
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
	}

	@Test
	public void beanRecordStaysWholeWhileRefreshingAndLoadsAFailedPageAgain() {
		Store.User user = newUser();
		for (int i = 1; i <= 22; i++) {
			store().credit(user, 1, i, false, "签到", "第" + i + "次签到", null);
		}
		loginAs(user);
		MagicBeansRecordActivity record = start(MagicBeansRecordActivity.class, new Intent());
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) record.findViewById(R.id.lv_magic_beans_record);
		ListView list = (ListView) ptr.getRefreshableView();
		waitUntil(() -> record.lists.size() == 10);
		// A ListView whose adapter changed without a notify keeps a stale getCount, which this
		// comparison would catch.
		record.onPullDownToRefresh(null);// 清空后列表马上知道，不等回复
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> record.lists.size() == 10);

		// A refused request for page 2 must not move the paging on, so the next pull-up loads page
		// 2 again.
		refused(user, () -> record.onPullUpToRefresh(null));// 上拉加载第二页失败
		record.onPullUpToRefresh(null);
		waitUntil(() -> record.lists.size() > 10);
		assertEquals(20, record.lists.size());
		// Newest first, page 1 holds +22 to +13 and page 2 begins at +12. Index 10 being +12
		// therefore shows that the failed page was not skipped.
		assertEquals("+12", record.lists.get(10).getBeanUnitName());
	}

	@Test
	public void earnBeansTabOpensEachOfItsScreens() {
		Store.User user = newUser();
		user.lastSignIn = day(0);// 今天已签到，首页不弹签到框
		loginAs(user);
		MainActivity main = start(MainActivity.class, new Intent());
		waitUntil(() -> !text(main, R.id.ty_modou_num).isEmpty());
		main.findViewById(R.id.rl_tab2).performClick();
		// The tab's views exist only after switching to it, so they are awaited.
		waitUntil(() -> main.findViewById(R.id.zhmd_sign_in_ll) != null);
		int[] entries = {R.id.zhmd_sign_in_ll, R.id.zhmd_invitation_ll, R.id.zhmd_red_envelope_ll,
				R.id.zhmd_purchase_ll};
		Class<?>[] screens = {HomePageSignInActivity.class, InvitationActivity.class, RedEnvelopeActivity.class,
				MagicBeanPurchaseActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		main.findViewById(R.id.zhmd_mofanghe_ll).performClick();
		assertEquals("暂未开通，敬请期待", toast());
		// The zhmd_mofanghe_ll entry only shows a toast, so nextStarted finds nothing started.
		assertNull(nextStarted(main));
	}
}
