/*
 * Fetches app setup data from a remote service on a background thread and hands the result to a
 * setup callback on the main thread. doInBackground posts the app id, channel, key, version and
 * package details, then parses the JSON reply into an AppInfo with its products and client
 * options. A false "ok" or any exception leaves appInfo null and records an error message instead.
 * onPostExecute reads those two fields to choose between onSuccess and onError.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class SetupTask extends AsyncTask<Void, Integer, Boolean> {
    private int appId;
    private int channelId;
    private String appKey;

    private Platform.SetupCallback callback;
    private AppInfo appInfo;
    /**
     * Set only on failure; it can stay null when the exception carries no message.
     */
    private String errorMessage;

    public SetupTask(int appId, int channelId, String appKey, Platform.SetupCallback callback) {
        this.appId = appId;
        this.channelId = channelId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        String path = Platform.getServicePath("app/setup");
        JSONObject param = new JSONObject();
        try {
            param.put("appId", appId);
            param.put("channelId", channelId);
            param.put("appKey", appKey);
            param.put("versionCodeBuild", Utils.getVersionBuild());
            param.put("version", Utils.getVersionName());
            param.put("packageName", Utils.getPackageName());
            param.put("debugMode", Platform.getInstance().isDebugMode());
            JSONObject response = RequestHelper.doPost(path, param);

            // A missing or non-boolean "ok" throws, so control goes to the catch block.
            boolean ok = response.getBoolean("ok");
            if (ok) {
                int chargeRate = response.getInt("chargeRate");

                ArrayList<ProductInfo> products = new ArrayList<>();
                JSONArray jProducts = response.getJSONArray("products");
                // Products keep response order and an empty array gives an empty list; one bad
                // product entry aborts the whole setup.
                for (int i = 0; i < jProducts.length(); ++i) {
                    JSONObject jProduct = jProducts.getJSONObject(i);
                    String productId = jProduct.getString("productId");
                    String name = jProduct.getString("name");
                    int coins = jProduct.getInt("coins");

                    ProductInfo productInfo = new ProductInfo(productId, name, coins);
                    products.add(productInfo);
                }

                String latestVersion = response.getString("latestVersion");
                String latestVersionName = response.getString("latestVersionName");
                boolean forceUpgrade = response.getBoolean("forceUpgrade");
                String storeLink = response.getString("storeLink");
                String action = response.getString("action");
                HashMap<String, String> clientOptions = new HashMap<String, String>();
                // Unlike the fields above, clientOptions is optional: optJSONObject yields null
                // when it is absent, leaving the map empty.
                JSONObject jClientOptions = response.optJSONObject("clientOptions");
                if (jClientOptions != null) {
                    Iterator<String> keys = jClientOptions.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jClientOptions.getString(key);
                        clientOptions.put(key, value);
                    }
                }

                // Assigned only after every required field parsed, so a partial reply never counts
                // as success.
                appInfo = new AppInfo(appId, appKey, channelId, chargeRate, products, latestVersion, latestVersionName, forceUpgrade, storeLink, action, clientOptions);
            } else {
                errorMessage = response.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }

        // Success follows from appInfo being built, not from "ok" alone; ok=true with a malformed
        // product still returns false.
        return appInfo != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            callback.onSuccess(appInfo);
        } else {
            // The code is always -1; the message comes from the server or the exception.
            callback.onError(-1, errorMessage);
        }
    }
}
