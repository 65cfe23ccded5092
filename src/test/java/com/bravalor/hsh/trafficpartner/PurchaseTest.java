package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PurchaseTest extends AppTest {

	@Test
	public void choosesPackagesAndQuantitiesAndBuyingOpensTheCashierWithTheServersOrder() {
		loginAs(newUser());
		MagicBeanPurchaseActivity buy = start(MagicBeanPurchaseActivity.class, new Intent());
		ListView list = list(buy);
		waitUntil(() -> list.getAdapter() != null && count(list) == 4);
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		assertEquals("没有需要结算的商品", toast());

		click(list, 0);
		assertEquals("10.00", text(buy, R.id.buybean_total_tv));
		click(list, 1);
		row(list, 1).findViewById(R.id.currency_add).performClick();
		row(list, 1).findViewById(R.id.currency_add).performClick();
		assertEquals("94.00", text(buy, R.id.buybean_total_tv));
		row(list, 1).findViewById(R.id.currency_subtract).performClick();
		assertEquals("66.00", text(buy, R.id.buybean_total_tv));
		shot(buy, "purchase");
		buy.findViewById(R.id.buybean_purchase_now_tv).performClick();
		waitUntil(() -> org.robolectric.Shadows.shadowOf(buy).peekNextStartedActivity() != null);
		Intent cashier = nextStarted(buy);
		assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
		assertEquals("66.00", cashier.getStringExtra("moneyNumb"));
		SubmitBean.AllBeanOrder order = (SubmitBean.AllBeanOrder) cashier.getSerializableExtra("allBeanOrder");
		assertEquals("66.00", order.getNormalAmount());
		assertEquals("100 通用魔豆 × 1，300 通用魔豆 × 2", order.getBody());

		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("207.50", text(buy, R.id.buybean_total_tv));// 10 + 28 × 2 + 45.5 + 88
		buy.findViewById(R.id.all_chose_btn).performClick();
		assertEquals("0.00", text(buy, R.id.buybean_total_tv));
		buy.onPullUpToRefresh(null);
		waitUntil(() -> count(list) == 5);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getMode());
	}

	private static ListView list(MagicBeanPurchaseActivity buy) {
		return (ListView) ((PullToRefreshBase<?>) buy.findViewById(R.id.magicbean_buy_lv)).getRefreshableView();
	}

	private static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row of a package (position 0 is the first package, after the list's header). */
	private static View row(ListView list, int position) {
		waitUntil(() -> list.getChildCount() > position + 1 - list.getFirstVisiblePosition());
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position + 1, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void shot(Activity a, String name) {
		View v = a.getWindow().getDecorView();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
