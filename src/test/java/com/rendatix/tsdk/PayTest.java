/*
 * Drives payment and the other platform calls of the tsdk component against the server's tsdk
 * area. It taps TestRunner's buttons through the shell's pay, channel and Google Play screens, and
 * places buyProduct and recharge orders. It also covers the product list, openPayment, the user
 * centre and extend actions. Screens the shell opens are found with opened or show, and results
 * come back through Rec answers, engine() records, toasts and the server's orders list.
 */
package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.util.GDControler;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubhost.BillingStandIn;
import stubhost.Launch;

/** T5 recharge and buy product, T6 product list, open payment, user centre and extend actions; failed orders. */
public class PayTest extends TsdkTestBase {

    /** The shell's pay screen the component opened; returns its data. */
    Map<?, ?> payScreen() {
        // Checks that the intent proxies GdPayActivity and returns the map carried in
        // PROXY_INTENT_DATA.
        Intent i = opened();
        assertEquals("com.gd.platform.activity.GdPayActivity", i.getStringExtra("PROXY_CLASS_NAME"));
        return (Map<?, ?>) i.getSerializableExtra("PROXY_INTENT_DATA");
    }

    /** The player taps one of TestRunner's buttons. */
    void tap(String label) {
        // TestRunner's buttons are the children of the first view under the content root; every
        // child is cast to Button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(label)) { buttons.getChildAt(i).performClick(); return; }
        }
        // An unknown label fails the test instead of being ignored.
        throw new AssertionError("no button " + label);
    }

    @Test
    public void t5LoginThenRechargeFromTestRunnerEndsUnpaid() {
        // Installed before startGame, so the Play purchase flow later reaches BillingStandIn.
        BillingStandIn billing = BillingStandIn.install(RuntimeEnvironment.getApplication());
        startGame();
        tap("登录");
        accountLogin();
        // the login reported TestRunner's character: the shell checks its server and saves its role
        show("com.gd.platform.activity.GdCheckUserServerActivity");
        assertEquals("#login success", ShadowToast.getTextOfLatestToast());
        tap("充值");
        Activity pay = show("com.gd.platform.activity.GdPayActivity");
        // The recharge order records openId, 25 coins, server s1, role-1, tsdk_test as game data
        // and pay type gamedreamer.
        assertEquals(server.tsdk.openIds.get(uid) + " 25 s1 role-1 tsdk_test gamedreamer", order(0));
        assertEquals("12", ((Map<?, ?>) pay.getIntent().getSerializableExtra("PROXY_INTENT_DATA")).get("level"));
        AbsListView channels = (AbsListView) view(pay, "gd_pay_list");
        // Picking the first channel opens the Google Play screen.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Activity gp = show("com.gd.platform.activity.GdGooglePlayActivity");
        ViewGroup row = (ViewGroup) ((ViewGroup) view(gp, "gd_gp_list")).getChildAt(0);
        row.findViewById(gp.getResources().getIdentifier("gd_item_buy", "id", gp.getPackageName())).performClick();
        Launch.settle();
        // The purchase ends unpaid, so the game gets a -1 failure toast.
        billing.finishBuy(gp); // Play's buy screen, left unpaid
        await(() -> "#recharge fail:-1,payment failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stand-in's i-th order: openId, coins, server, role, game data and pay type. */
    String order(int i) {
        // Fields are joined by spaces in a fixed order so one string compare checks the whole
        // order.
        JSONObject o = server.tsdk.orders.get(i);
        return o.getIntValue("openId") + " " + o.getIntValue("coins") + " " + o.getString("serverId") + " " + o.getString("gameUid")
                + " " + o.getString("userdata") + " " + o.getString("payType");
    }

    @Test
    public void t5BuyProductCreatesItsOrderThenPays() {
        startGame();
        int openId = login();
        Rec buy = new Rec();
        platform.buyProduct(GD, "coins300", "s1", "role-1", "extra-2", buy);
        payScreen();
        // The product coins300 becomes an order for 300 coins carrying the extra data extra-2.
        assertEquals(openId + " 300 s1 role-1 extra-2 gamedreamer", order(0));
        // the pay screen's answer is simulated (code 3, as GdPayActivity sends it): the shell's pay tests run that screen
        GDControler.getInstance().handlerResult(3, "{\"state\":true,\"point\":300}");
        assertEquals("ok", buy.answer());
    }

    @Test
    public void failedOrderReachesTheGame() {
        startGame();
        Rec before = new Rec();
        platform.recharge(GD, 60, "s1", "role-1", "", before);
        // Before login, the order is refused with code 5 and no request is made.
        assertEquals("error 5 user is not logged", before.answer());
        login();
        Rec unknown = new Rec();
        platform.buyProduct(GD, "no-such-product", "s1", "role-1", "", unknown);
        assertEquals("error 5 unknown product no-such-product", unknown.answer());
        // Neither refused call left an order on the server.
        assertEquals(0, server.tsdk.orders.size());
    }

    @Test
    public void t6ProductsPaymentUserCentreAndExtendActions() {
        startGame();
        Rec products = new Rec();
        platform.fetchProductList(GD, products);
        // The answer is "ok" followed by the number of products, here 2.
        assertEquals("ok 2", products.answer());
        login();
        platform.trackEvent("login", map("uid", "role-1", "nickname", "Hero", "level", "12"));
        // Returns 0 when the pay screen opens; the level 12 comes from the login event tracked
        // above.
        assertEquals(0, platform.openPayment(GD, 60, "act-1"));
        assertEquals("12", payScreen().get("level"));
        GDControler.getInstance().handlerResult(3, "{\"state\":true,\"point\":60}"); // pay screen's answer, simulated as above

        platform.openUserCenter(GD);
        Intent centre = opened();
        assertEquals("com.gd.platform.activity.GdMemberCenterActivity", centre.getStringExtra("PROXY_CLASS_NAME"));
        // The user centre gets the logged-in uid and the server code s1 from that login event.
        assertEquals(map("userId", uid, "serverCode", "s1"), centre.getSerializableExtra("PROXY_INTENT_DATA"));
        GDControler.getInstance().handlerResult(7, ""); // the member centre's logout (code 7), simulated: the member-centre tests run it
        // The logout from the member centre reaches the engine as restart 1, after the init
        // recorded at start.
        assertEquals("init 2 0 ;restart 1", engine());

        Rec none = new Rec(), unknown = new Rec();
        platform.doExtendAction(GD, none, IExtendFunction.EX_CMD_SHARE);
        platform.doExtendAction("nobody", unknown, IExtendFunction.EX_CMD_SHARE);
        // The known component answers code 3, an unknown component name answers code 2.
        assertEquals("error 3 不支持", none.answer());
        assertEquals("error 2 未找到组件", unknown.answer());
    }

    /**
     * Pairs arguments as key, value, key, value; an odd count throws on the last key.
     */
    static java.util.HashMap<String, String> map(String... kv) {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
