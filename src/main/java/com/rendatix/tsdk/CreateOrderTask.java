/*
 * Asks the server to create an order in the background and hands the new order id to a callback.
 * doInBackground posts the current user's openId, along with the product, coins, server, game uid,
 * user data and pay type, to common/createOrder. It returns the server's orderId when ok is true.
 * onPostExecute treats an id of 0 as failure and passes the stored error message to onError.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONObject;

class CreateOrderTask extends AsyncTask<Void, Integer, Long> {
    String productId;
    String serverId;
    String gameUid;
    String payType;
    String userdata;
    int coins;
    CreateOrderIdCallback callback;
    String errorMessage;

    public CreateOrderTask(int coins, String productId, String serverId, String gameUid, String userdata, String payType, CreateOrderIdCallback callback){
        this.callback = callback;
        this.coins = coins;
        this.productId = productId;
        this.serverId = serverId;
        this.gameUid = gameUid;
        this.userdata = userdata;
        this.payType = payType;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        // 0 doubles as the failure marker. It is returned when no user is logged in, when the
        // server answers not ok, or when the request throws.
        long orderId = 0;
        UserInfo userInfo = Platform.getInstance().getCurrentUser();
        if (userInfo == null){
            this.errorMessage = "user is not logged";
            return 0L;
        }
        String url = Platform.getServicePath("common/createOrder");
        JSONObject data = new JSONObject();
        try {
            // 调用createOrder接口。
            data.put("openId", userInfo.openId);
            data.put("productId", productId);
            data.put("coins", coins);
            data.put("serverId", serverId);
            data.put("gameUid", gameUid);
            data.put("userdata", userdata);
            data.put("payType", payType);
            JSONObject res = RequestHelper.doPost(url, data);
            boolean ok = res.getBoolean("ok");
            if (ok){
                orderId = res.getLong("orderId");
            }else{
                this.errorMessage = res.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        }

        return orderId;
    }

    @Override
    protected void onPostExecute(Long orderId) {
        super.onPostExecute(orderId);

        // Runs on the UI thread and calls the callback without a null check, so the constructor
        // needs a non-null callback.
        if (orderId != 0)
            callback.onSuccess(orderId);
        else
            callback.onError(errorMessage);
    }

    public interface CreateOrderIdCallback {
        void onSuccess(long orderId);
        void onError(String msg);
    }
}
