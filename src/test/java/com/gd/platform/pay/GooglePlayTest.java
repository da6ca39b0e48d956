package com.gd.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.gd.platform.activity.GdGooglePlayActivity;
import com.gd.platform.activity.GdOrderDetailActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.test.GDSDKTest;
import com.gd.platform.test.TestActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Launch;
import stubhost.PayArea;

/** P18 and S5: buying an item with Google Play, from the game through the shell and from the platform demo. */
public class GooglePlayTest extends PayTestBase {

	/** The game opens its pay screen through the shell and the player picks Google Play. */
	private GDSDKActivity openGooglePlay() {
		Activity game = startGame();
		HashMap<String, String> params = new HashMap<>();
		params.put("level", "30");
		GDSDK.gamedreamerPay(game, params, (ok, point) -> events.append("pay:" + ok + "," + point + ";"));
		GDSDKActivity pay = open(next(game), GDSDKActivity.class);
		// Row 0 of the pay list is Google Play.
		tap(view(pay, "gd_pay_list"), 0);
		Intent intent = next(pay);
		// The shell hosts the platform screen named in PROXY_CLASS_NAME inside GDSDKActivity.
		assertEquals(GdGooglePlayActivity.class.getName(), intent.getStringExtra("PROXY_CLASS_NAME"));
		return open(intent, GDSDKActivity.class);
	}

	/** The player taps Buy on a row; the order is made and Play's buy screen opens (when it does). */
	private void buy(Activity gp, int row) {
		ListView list = view(gp, "gd_gp_list");
		// getChildAt only reaches rows that are laid out, so row must be on screen.
		list.getChildAt(row).findViewById(gp.getResources().getIdentifier("gd_item_buy", "id", gp.getPackageName())).performClick();
		// Lets the order request and the billing calls finish.
		Launch.settle();
	}

	private String orderStates() {
		StringBuilder s = new StringBuilder();
		for (PayArea.Order o : server.pay.orders) {
			s.append(o.item.productid).append('=').append(o.status).append(';');
		}
		return s.toString();
	}

	@Test
	public void unpaidPurchaseEndsInPayResultFalse() {
		GDSDKActivity gp = openGooglePlay();
		assertEquals("Google Play;", shown(view(gp, "gd_header_title")));
		assertEquals("60 Gems;0.99;Buy;330 Gems;4.99;Buy;Month Card;9.99;Buy;", shown(view(gp, "gd_gp_list")));
		buy(gp, 0);
		assertEquals("demo01", last("/google/order").form.get("gamecode"));
		// the player leaves Play's buy screen without paying (the stand-in's default)
		billing.finishBuy(gp);
		Launch.settle();
		assertEquals("pay:false,0;", events.toString());
		// The order stays at status 0 and is never reported.
		assertEquals("demo01.gems.60=0;", orderStates());
		assertEquals(0, requests("/google/pay"));
	}

	@Test
	public void aPurchasePlayCannotConsumeEndsInPayResultFalse() {
		GDSDKActivity gp = openGooglePlay();
		// From here on, Play's buy screen ends with the purchase paid.
		billing.completePurchases = true;
		buy(gp, 0);
		// Play's service goes away while its buy screen is up: the paid purchase can't be consumed now
		shadowOf(app).getBoundServiceConnections().forEach(c -> c.onServiceDisconnected(null));
		billing.finishBuy(gp);
		Launch.settle();
		assertEquals("pay:false,0;", events.toString());
		assertEquals(0, requests("/google/pay"));
		assertEquals(1, billing.owned.size()); // still owned: the next buy reports and consumes it
	}

	@Test
	public void paidPurchaseFromTheDemoReportsPointsAndShowsInTheHistory() {
		TestActivity demo = startDemo();
		view(demo, "gd_pay").performClick();
		GdPayActivity pay = open(next(demo), GdPayActivity.class);
		// the demo's pay listener only logs: the test listens in its place
		GDSDKTest.getInstance().setGamedreamerPayListener((ok, point) -> events.append("pay:" + ok + "," + point + ";"));
		// level 5: three channels and Google Play fit one page
		GridView grid = view(pay, "gd_pay_list");
		// Google Play comes first, then the three channels the demo's level gets.
		assertEquals("Google Play;Web Pay;Credit Card;Gift Card;", shown(grid));
		tap(grid, 0);
		GdGooglePlayActivity gp = open(next(pay), GdGooglePlayActivity.class);
		billing.completePurchases = true;
		// Row 1 is 330 Gems, whose points appear in the listener's result.
		buy(gp, 1);
		billing.finishBuy(gp);
		Launch.settle();
		assertEquals("pay:true,330;", events.toString());
		assertEquals("Payment successful.", toast());
		assertEquals("demo01.gems.330=1;", orderStates());
		// Consumed after the report, so the same item can be bought again.
		assertTrue(billing.owned.isEmpty()); // consumed: it can be bought again

		view(demo, "gd_order_detail").performClick();
		GdOrderDetailActivity history = open(next(demo), GdOrderDetailActivity.class);
		// Newest first, so this purchase heads the list.
		assertTrue(shown(view(history, "gd_viewpager")).startsWith("330 Gems;4.99;Paid;"));
	}

	@Test
	public void ownedPurchaseIsReportedAndConsumedAndARefusedOrderBuysNothing() {
		GDSDKActivity gp = openGooglePlay();
		// a purchase paid earlier but never reported: Play says it is owned, it is reported with this order and consumed
		billing.own("demo01.gems.60", "");
		buy(gp, 0);
		// Reported with no buy screen: the purchase Play already owns stands in for this buy.
		assertEquals("pay:true,60;", events.toString());
		assertEquals("demo01.gems.60=1;", orderStates());
		assertTrue(billing.owned.isEmpty());

		// the item is withdrawn after the list was shown: no order, no buy screen
		server.pay.items.remove(2);
		buy(gp, 2);
		assertEquals("Could not create the order.", toast());
		assertEquals("demo01.gems.60=1;", orderStates());
		// No buy screen was requested from Play.
		assertNull(shadowOf(gp).getLastIntentSenderRequest());
		// The listener was not called again.
		assertEquals("pay:true,60;", events.toString());
	}

	@Test
	public void withoutPlayBillingTheScreenCloses() {
		// Binding to Play's billing service fails.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		GDSDKActivity gp = openGooglePlay();
		assertEquals("Google Play billing is not available.", toast());
		assertTrue(gp.isFinishing());
		// The item list is never requested when billing is unavailable.
		assertEquals(0, requests("/item/get/itemList"));
	}

	@Test
	public void nothingPlaySellsOffersARetry() {
		// Play returns none of the requested items, so nothing can be sold.
		billing.addRequestedSkus = false;
		GDSDKActivity gp = openGooglePlay();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No items can be bought right now.;Retry;OK;", shown(dialog.getWindow().getDecorView()));
		// Play now knows one item, and Retry asks the server's item list a second time.
		billing.addSku("demo01.gems.60", "0.99");
		dialog.findViewById(gp.getResources().getIdentifier("gd_gp_dialog_retry", "id", gp.getPackageName())).performClick();
		Launch.settle();
		assertEquals(2, requests("/item/get/itemList"));
		assertEquals("60 Gems;0.99;Buy;", shown(view(gp, "gd_gp_list")));
	}
}
