/*
 * Wraps the Google Play billing service binder. startSetup binds and checks v3 support, and
 * launchPurchaseFlow, queryInventoryAsync and consumeAsync then work through the connected
 * mService. A purchase ends in an activity result, so the host must forward onActivityResult to
 * handleActivityResult, which matches mRequestCode and passes the parsed Purchase to the stored
 * listener. Queries and consumes each run on a new thread and post their result through a
 * main-looper Handler, which drops it once dispose has set mDisposed. Every outcome is an
 * IabResult carrying either a Play response code or a negative helper code.
 */
package com.gd.platform.pay.gp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.gd.platform.plugin.GDPluginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API v3): 绑定 IInAppBillingService，查询商品/已购、购买、消耗。
 * 没有公钥，不校验签名（签名随 Purchase 保留）。所有回调都在主线程。
 */
public class IabHelper {
	/**
	 * Play response codes that the helper produces or tests. Other Play codes pass through
	 * unchanged inside IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * Helper-side failures use codes at or below -1000, so getResponseDesc can tell them apart
	 * from Play codes. -1003 has a description there but no constant here.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	/**
	 * Bundle and Intent extra keys of the billing v3 interface, plus the item type and API version
	 * sent with each call.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	static final String ITEM_TYPE_INAPP = "inapp";
	static final int API_VERSION = 3;

	/**
	 * Application context taken in the constructor. Binding, unbinding and package-name lookups go
	 * through it.
	 */
	private Context mContext;
	/**
	 * Runs callbacks on the main thread; see post().
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set on connect and cleared on disconnect or dispose. Each caller copies it to a local first,
	 * so a clear from another thread cannot land between the null check and the call.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Once true, post() drops pending callbacks and onServiceConnected ignores a late connection.
	 */
	private boolean mDisposed = false;
	/**
	 * mRequestCode and mPurchaseListener describe the one pending purchase. A second
	 * launchPurchaseFlow overwrites both, so only the latest purchase gets a callback.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * Until startSetup connects, every billing call returns code 3 with "Billing service not
	 * connected".
	 */
	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	/**
	 * 绑定 Google Play 的 billing service，检查是否支持 v3 inapp
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The listener is answered from onServiceConnected, not from bindService. If the bind
		// succeeds but the service never connects, no result arrives.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and the listener is never
				// called.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				if (mService == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
				} else {
					try {
						// Play's code is passed to the listener as it is. Anything other than 0
						// reports failure, and mService stays set either way.
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
								: "Error checking for billing v3 support.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
					}
				}
				listener.onIabSetupFinished(result);
			}
		};
		// Explicit intent pinned to the Play Store package, because the platform rejects implicit
		// intents for bindService.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false nothing will connect. The listener therefore gets code 3
		// synchronously, and the connection is dropped so dispose will not try to unbind it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Sets mDisposed first, so results already posted but not yet run are dropped. It unbinds only
	 * if setup produced a connection object.
	 */
	public void dispose() {
		mDisposed = true;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * 购买：取得 Google 的购买界面并以 requestCode 启动，结果经 handleActivityResult 返回。
	 * 在代理模式下由宿主 Activity 启动（结果才会回到宿主的 onActivityResult）。
	 */
	public void launchPurchaseFlow(GDPluginActivity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IInAppBillingService service = mService;
		if (service == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service not connected."), null);
			return;
		}
		try {
			// The last argument is the developer payload, passed here as an empty string.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			// Any non-zero Play code goes straight to the listener with a null purchase, and no
			// purchase state is stored. For example, 7 means the item is still owned and not yet
			// consumed.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the launch so handleActivityResult can recognise the returning result.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// No fill-in extras and no flags; the outcome returns only through the activity's
			// onActivityResult.
			act.getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clearing the listener stops a later activity result with the same code from firing
			// it a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * 处理购买界面的结果，不是本次购买的 requestCode 时返回 false
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// For other request codes, or when no purchase is pending, it returns false and changes
		// nothing. Callers can therefore forward every activity result here.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so one launch produces at most one callback.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Outcomes by input: null data gives -1002. RESULT_OK with Play code 0 parses the
		// purchase; a null data or signature gives -1008 and bad JSON gives -1002. RESULT_OK with
		// another Play code passes that code through. RESULT_CANCELED gives -1005, and any other
		// resultCode gives -1006.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else {
			// A missing RESPONSE_CODE extra counts as 0. A bare RESULT_OK that carries data and a
			// signature therefore succeeds.
			int responseCode = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
				if (purchaseData == null || dataSignature == null) {
					result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
				} else {
					try {
						purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
					} catch (JSONException e) {
						result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				result = new IabResult(responseCode, "Problem purchashing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			} else {
				result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Shortcut that fetches owned purchases plus details for those owned SKUs only.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * 后台查询已拥有的购买，querySkuDetails 时再查询这些 sku 和 moreSkus 的商品详情
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Runs on a new thread because the binder calls block. Each call starts its own thread, so
		// two queries can run at the same time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult r;
				try {
					r = queryPurchases(inv);
					// Details are queried only after the owned purchases load successfully. With
					// querySkuDetails false, the inventory holds purchases only.
					if (r.isSuccess() && querySkuDetails) r = querySkuDetails(inv, moreSkus);
				} catch (RemoteException e) {
					r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					r = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult result = r;
				// On any failure the listener gets a null inventory, even if some purchases were
				// already added.
				final Inventory inventory = r.isSuccess() ? inv : null;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}, "iab-query").start();
	}

	/**
	 * Wraps the single purchase in a list so both overloads share one worker. This listener gets
	 * element 0 of the purchase list and of the result list.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsyncInternal(purchases, null, listener);
	}

	/**
	 * The public overloads pass exactly one of single or multi as non-null. Purchases are consumed
	 * one after another in list order, and results line up with them by index.
	 */
	private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener single,
			final OnConsumeMultiFinishedListener multi) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Every consume runs even if an earlier one failed. Failures are kept as results
				// rather than thrown.
				for (Purchase p : purchases) results.add(consume(p));
				post(new Runnable() {
					@Override
					public void run() {
						if (single != null) single.onConsumeFinished(purchases.get(0), results.get(0));
						if (multi != null) multi.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}, "iab-consume").start();
	}

	/**
	 * An empty or missing token gives -1007 without calling Play. Otherwise Play's own code is
	 * returned, and 0 means Play consumed the purchase.
	 */
	private IabResult consume(Purchase p) {
		IInAppBillingService service = mService;
		if (service == null) return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
		if (TextUtils.isEmpty(p.getToken())) {
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + p.getSku());
		}
		try {
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), p.getToken());
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
					: "Error consuming sku ") + p.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + p.getSku());
		}
	}

	/**
	 * Pages through getPurchases with the continuation token until Play returns none. A failing
	 * page returns its code, or -1002 when the lists are missing, and purchases from earlier pages
	 * stay in inv.
	 */
	private IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
		IInAppBillingService service = mService;
		if (service == null) return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
		String continueToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (response != BILLING_RESPONSE_RESULT_OK || dataList == null || signatureList == null) {
				return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
						"Error refreshing inventory (querying owned items).");
			}
			// The data and signature lists are read in pairs by index. A purchase with the same
			// productId replaces an earlier one in Inventory.
			for (int i = 0; i < dataList.size(); i++) {
				inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * The SKU list is the owned SKUs plus moreSkus, without duplicates. For example, owned [x, y]
	 * and moreSkus [y, z] give [x, y, z].
	 */
	private IabResult querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		IInAppBillingService service = mService;
		if (service == null) return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) skuList.add(sku);
			}
		}
		// getSkuDetails 每次最多 20 个
		for (int i = 0; i < skuList.size(); i += 20) {
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
					new ArrayList<String>(skuList.subList(i, Math.min(i + 20, skuList.size()))));
			Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
			ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			// A missing details list is the only failure signal checked. A code of 0 with no list
			// is reported as -1002.
			if (detailsList == null) {
				int response = getResponseCode(details);
				return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
						"Error querying sku details.");
			}
			for (String json : detailsList) {
				// Details are keyed by the productId inside each returned JSON. SKUs that Play
				// does not return get no entry.
				inv.addSkuDetails(new JSONObject(json).getString("productId"), json);
			}
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Wraps the callback so the mDisposed check happens on the main thread when it runs, not when
	 * the worker finishes.
	 */
	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed) r.run();
			}
		});
	}

	// RESPONSE_CODE 缺省表示 OK（Google Play 的旧版本不带）
	private static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Play codes 0-8 index the first table directly. Helper codes map to index -1000 - code, so
	 * -1005 gives index 5, "-1005:User cancelled". Other values get the number with a generic
	 * label.
	 */
	static String getResponseDesc(int code) {
		String[] iab = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
		if (code <= -1000) {
			int index = -1000 - code;
			return index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
		}
		return code >= 0 && code < iab.length ? iab[code] : code + ":Unknown";
	}
}
