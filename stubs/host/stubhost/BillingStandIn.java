// Stands in for Google Play's in-app billing service (IInAppBillingService, API v3) and its buy screen, under Robolectric.
// Unpaid by default: the buy screen ends cancelled unless a test's own code sets completePurchases.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.IInAppBillingService;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.shadows.ShadowActivity;

public class BillingStandIn extends IInAppBillingService.Stub {
    /** False (default): the player leaves the buy screen without paying. Only a test's own call sets it true. */
    public volatile boolean completePurchases;
    /** SKUs Play knows (sku → price); getSkuDetails learns the ones it is asked about while addRequestedSkus is true. */
    public final Map<String, String> skus = new ConcurrentHashMap<>();
    public volatile boolean addRequestedSkus = true;
    /** Owned, not yet consumed purchases: sku → purchase JSON (INAPP_PURCHASE_DATA). */
    public final Map<String, String> owned = new ConcurrentHashMap<>();

    private final Context context;
    private String buyingSku, buyingPayload;
    private int seq;

    public BillingStandIn(Context context) { this.context = context; }

    /** Makes `bindService(Intent(...InAppBillingService.BIND).setPackage("com.android.vending"))` reach a new stand-in. */
    public static BillingStandIn install(Application app) {
        BillingStandIn b = new BillingStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), b);
        return b;
    }

    public void addSku(String sku, String price) { skus.put(sku, price); }

    /** Records an owned purchase of sku (as a finished, paid buy does) and returns its JSON. */
    public synchronized String own(String sku, String developerPayload) {
        JSONObject p = new JSONObject(true);
        p.put("orderId", "GPA.3300-0000-0000-" + String.format("%05d", ++seq));
        p.put("packageName", context.getPackageName());
        p.put("productId", sku);
        p.put("purchaseTime", System.currentTimeMillis());
        p.put("purchaseState", 0);
        p.put("developerPayload", developerPayload == null ? "" : developerPayload);
        p.put("purchaseToken", "token." + sku + "." + seq + "." + System.nanoTime());
        String json = p.toJSONString();
        owned.put(sku, json);
        return json;
    }

    /** Not Play's RSA signature (no key here): a stable string derived from the purchase data. */
    static String signature(String json) {
        return Base64.getEncoder().encodeToString(("standin-signature:" + json.hashCode()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The player closes Play's buy screen: the result goes to the activity that started it, as Robolectric delivers results
     * (onActivityResult with the request code it used). Paid when completePurchases is set, else cancelled (RESPONSE_CODE 1).
     */
    public void finishBuy(Activity activity) {
        ShadowActivity.IntentSenderRequest req = shadowOf(activity).getLastIntentSenderRequest();
        if (req == null) throw new IllegalStateException("no buy screen was started from " + activity);
        Intent data = new Intent();
        int resultCode;
        synchronized (this) {
            if (completePurchases && buyingSku != null) {
                String json = own(buyingSku, buyingPayload);
                data.putExtra("RESPONSE_CODE", 0);
                data.putExtra("INAPP_PURCHASE_DATA", json);
                data.putExtra("INAPP_DATA_SIGNATURE", signature(json));
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra("RESPONSE_CODE", 1); // BILLING_RESPONSE_RESULT_USER_CANCELED
                resultCode = Activity.RESULT_CANCELED;
            }
            buyingSku = null;
        }
        shadowOf(activity).callOnActivityResult(req.requestCode, resultCode, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> list = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (addRequestedSkus && !skus.containsKey(sku)) skus.put(sku, "0.99");
            String price = skus.get(sku);
            if (price == null) continue;
            JSONObject d = new JSONObject(true);
            d.put("productId", sku); d.put("type", "inapp"); d.put("price", "US$" + price);
            d.put("price_amount_micros", Math.round(Double.parseDouble(price) * 1000000)); d.put("price_currency_code", "USD");
            d.put("title", sku); d.put("description", sku);
            list.add(d.toJSONString());
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", list);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (!skus.containsKey(sku)) { b.putInt("RESPONSE_CODE", 4); return b; } // ITEM_UNAVAILABLE
        if (owned.containsKey(sku)) { b.putInt("RESPONSE_CODE", 7); return b; } // ITEM_ALREADY_OWNED
        buyingSku = sku;
        buyingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            items.add(e.getKey()); data.add(e.getValue()); signatures.add(signature(e.getValue()));
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (purchaseToken.equals(JSON.parseObject(e.getValue()).getString("purchaseToken"))) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8; // ITEM_NOT_OWNED
    }
}
