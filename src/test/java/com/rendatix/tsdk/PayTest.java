package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.util.GDControler;
import java.util.Map;
import org.junit.Test;

/** T5 recharge and buy product, T6 product list, open payment, user centre and extend actions; failed orders. */
public class PayTest extends TsdkTestBase {

    /** The shell's pay screen the component opened; returns its data. */
    Map<?, ?> payScreen() {
        Intent i = opened();
        assertEquals("com.gd.platform.activity.GdPayActivity", i.getStringExtra("PROXY_CLASS_NAME"));
        return (Map<?, ?>) i.getSerializableExtra("PROXY_INTENT_DATA");
    }

    @Test
    public void t5RechargeAndBuyProductCreateOrdersThenPay() {
        startGame();
        int openId = login();
        Rec recharge = new Rec();
        platform.recharge(GD, 60, "s1", "role-1", "extra-1", recharge);
        payScreen();
        JSONObject order = server.tsdk.orders.get(0);
        assertEquals(openId + " 60 s1 role-1 extra-1 gamedreamer", order.getIntValue("openId") + " " + order.getIntValue("coins") + " "
                + order.getString("serverId") + " " + order.getString("gameUid") + " " + order.getString("userdata") + " " + order.getString("payType"));
        // the pay screen's answer is simulated (code 3, as GdPayActivity sends it): the shell's pay tests run that screen
        GDControler.getInstance().handlerResult(3, "{\"state\":true,\"point\":60}");
        assertEquals("ok", recharge.answer());

        Rec buy = new Rec();
        platform.buyProduct(GD, "coins300", "s1", "role-1", "extra-2", buy);
        payScreen();
        assertEquals(300, server.tsdk.orders.get(1).getIntValue("coins"));
        GDControler.getInstance().handlerResult(3, "{\"state\":false,\"point\":0}");
        assertEquals("error -1 payment failed", buy.answer());
    }

    @Test
    public void failedOrderReachesTheGame() {
        startGame();
        Rec before = new Rec();
        platform.recharge(GD, 60, "s1", "role-1", "", before);
        assertEquals("error 5 user is not logged", before.answer());
        login();
        Rec unknown = new Rec();
        platform.buyProduct(GD, "no-such-product", "s1", "role-1", "", unknown);
        assertEquals("error 5 unknown product no-such-product", unknown.answer());
        assertEquals(0, server.tsdk.orders.size());
    }

    @Test
    public void t6ProductsPaymentUserCentreAndExtendActions() {
        startGame();
        Rec products = new Rec();
        platform.fetchProductList(GD, products);
        assertEquals("ok 2", products.answer());
        login();
        platform.trackEvent("login", map("uid", "role-1", "nickname", "Hero", "level", "12"));
        assertEquals(0, platform.openPayment(GD, 60, "act-1"));
        assertEquals("12", payScreen().get("level"));
        GDControler.getInstance().handlerResult(3, "{\"state\":true,\"point\":60}"); // pay screen's answer, simulated as above

        platform.openUserCenter(GD);
        Intent centre = opened();
        assertEquals("com.gd.platform.activity.GdMemberCenterActivity", centre.getStringExtra("PROXY_CLASS_NAME"));
        assertEquals(map("userId", uid, "serverCode", "s1"), centre.getSerializableExtra("PROXY_INTENT_DATA"));
        GDControler.getInstance().handlerResult(7, ""); // the member centre's logout (code 7), simulated: the member-centre tests run it
        assertEquals("init 2 0 ;restart 1", engine());

        Rec none = new Rec(), unknown = new Rec();
        platform.doExtendAction(GD, none, IExtendFunction.EX_CMD_SHARE);
        platform.doExtendAction("nobody", unknown, IExtendFunction.EX_CMD_SHARE);
        assertEquals("error 3 不支持", none.answer());
        assertEquals("error 2 未找到组件", unknown.answer());
    }

    static java.util.HashMap<String, String> map(String... kv) {
        java.util.HashMap<String, String> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
