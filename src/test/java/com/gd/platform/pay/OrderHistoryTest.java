/*
 * Adds orders directly to the server's pay records, opens the order history from the platform demo
 * and reads the text shown on the tabs. The tab pages are all, successful and failed. The test
 * checks newest-first order, that unpaid orders and other players' orders are left out, the
 * details shown when a row is expanded, the failed-only request, and switching to the month
 * before. A second test makes the order request throw and expects the page to show its error text
 * with Retry.
 */
package com.gd.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gd.platform.activity.GdOrderDetailActivity;
import com.gd.platform.test.TestActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import stubhost.Launch;
import stubhost.PayArea;

/** P19: the player's orders, opened from the platform demo. */
public class OrderHistoryTest extends PayTestBase {

	/**
	 * Builds an order whose id joins the time and the item index, so it is unique for each pair.
	 * Item is an index into the server's item list, and the status values used here are 1 for
	 * paid, 2 for failed and 0 for never paid.
	 */
	private PayArea.Order order(String user, int item, long time, int status) {
		PayArea.Order o = new PayArea.Order();
		o.orderId = "GD-" + time + "-" + item;
		o.userid = user;
		o.gamecode = "demo01";
		o.servercode = "s1";
		o.item = server.pay.items.get(item);
		o.createTime = time;
		o.status = status;
		server.pay.orders.add(o);
		return o;
	}

	private GdOrderDetailActivity openHistory(TestActivity demo) {
		view(demo, "gd_order_detail").performClick();
		return open(next(demo), GdOrderDetailActivity.class);
	}

	/** What page i of the tabs (all, successful, failed) shows. */
	private static String page(GdOrderDetailActivity history, int i) {
		// Page i is the ViewPager child at index i, so this relies on the pages keeping their tab
		// order.
		return shown(((ViewPager) view(history, "gd_viewpager")).getChildAt(i));
	}

	@Test
	public void ordersShowNewestFirstByTabAndMonth() {
		TestActivity demo = startDemo();
		// The orders' times differ by one millisecond each, which makes the newest-first order
		// fixed.
		long now = System.currentTimeMillis();
		PayArea.Order first = order(userid, 0, now - 3, 1);
		order(userid, 2, now - 2, 1);
		order(userid, 1, now - 1, 2);
		order(userid, 0, now, 0); // never paid: not listed
		order("100099", 1, now, 1); // another player's
		GdOrderDetailActivity history = openHistory(demo);
		assertEquals("Order history;", shown(view(history, "gd_header_title")));
		assertEquals(new SimpleDateFormat("yyyy/MM").format(now) + ";", shown(view(history, "gd_date")));
		// Newest first: item 1 at now-1 (failed), then item 2 at now-2, then item 0 at now-3.
		assertEquals("330 Gems;4.99;Failed;Month Card;9.99;Paid;60 Gems;0.99;Paid;", page(history, 0));
		// the player opens the oldest order
		ExpandableListView list = (ExpandableListView) ((ViewPager) view(history, "gd_viewpager")).getChildAt(0)
				.findViewById(history.getResources().getIdentifier("gd_listview", "id", history.getPackageName()));
		// Row 2 is the oldest order; expanding it adds its order number and creation time under
		// the row.
		tap(list, 2);
		assertTrue(page(history, 0), page(history, 0).endsWith("60 Gems;0.99;Paid;Order no.: " + first.orderId + ";Time: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now - 3) + ";"));

		// the "Failed" tab asks for the failed ones only; the month before has none
		ViewGroup tabs = (ViewGroup) ((ViewGroup) view(history, "gd_indicator")).getChildAt(0);
		// Child 2 of the tab strip is the Failed tab.
		tabs.getChildAt(2).performClick();
		Launch.settle();
		// The failed tab sends status 2 to the server.
		assertEquals("2", last("/order/getStores").form.get("status"));
		assertEquals("330 Gems;4.99;Failed;", page(history, 2));
		view(history, "gd_last_month").performClick();
		Launch.settle();
		// The same previous month is worked out here to compare with the date label.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy/MM").format(month.getTime()) + ";", shown(view(history, "gd_date")));
		// No order was added in the previous month, so the page shows its empty text with Retry.
		assertEquals("No records.;Retry;", page(history, 2));
	}

	@Test
	public void serverErrorShowsTheErrorState() {
		TestActivity demo = startDemo();
		order(userid, 0, System.currentTimeMillis(), 1);
		// A handler that throws makes the history request fail.
		server.on("/order/getStores", r -> {
			throw new IllegalStateException("the order service is down");
		});
		GdOrderDetailActivity history = openHistory(demo);
		assertEquals("Network error, please try again.;Retry;", page(history, 0));
		// The previous-month button stays enabled after the error.
		assertTrue(view(history, "gd_last_month").isEnabled());
	}
}
