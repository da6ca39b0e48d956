/*
 * Cancels an order on the server off the UI thread and reports the outcome to a callback.
 * doInBackground builds a JSON body from the current user's openId, the order id and the reason,
 * posts it to the common/cancelOrder service path, and keeps the server's message when it refuses.
 * onPostExecute then calls onSuccess, or onError with the FAIL_CANCEL_ORDER code, on the UI
 * thread.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONObject;

class CancelOrderTask extends AsyncTask<Void, Integer, Boolean> {
    long orderId;
    String reason;
    Callback callback;
    String errorMessage;

    public CancelOrderTask(long orderId, String reason, Callback callback){
        this.orderId = orderId;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Stays false if the request throws, so a network or JSON failure is reported as an error
        // carrying the exception's message.
        boolean ok = false;
        UserInfo userInfo = Platform.getInstance().getCurrentUser();
        if (userInfo == null){
            this.errorMessage = "not logged in";
            return false;
        }
        String url = Platform.getServicePath("common/cancelOrder");
        JSONObject data = new JSONObject();
        try {
            // 调用cancelOrder接口。
            data.put("openId", userInfo.openId);
            data.put("orderId", this.orderId);
            data.put("reason", this.reason);
            JSONObject res = RequestHelper.doPost(url, data);
            ok = res.getBoolean("ok");
            if (!ok){
                this.errorMessage = res.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        }

        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (callback != null) {
            if (ok){
                this.callback.onSuccess();
            }else {
                this.callback.onError(TSDKError.FAIL_CANCEL_ORDER.getCode(), this.errorMessage);
            }
        }
    }

    public interface Callback {
        void onSuccess();
        void onError(int code, String message);
    }
}
