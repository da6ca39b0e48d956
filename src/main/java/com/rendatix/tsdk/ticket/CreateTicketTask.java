/*
 * Submits a support ticket on a background thread and reports the result to a callback.
 * doInBackground posts the type, content, contact and user info to the ticket/create service and
 * reads its "ok" flag; onPostExecute then calls onSuccess, or onError with the stored message.
 */
package com.rendatix.tsdk.ticket;

import android.os.AsyncTask;

import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

class CreateTicketTask extends AsyncTask<Void, Integer, Boolean> {

    private String content;
    private Type type;
    private String contact;

    /**
     * Set on the background thread and read in onPostExecute; stays null when the request
     * succeeds.
     */
    private String errorMessage;
    private TicketSystem.Callback callback;

    public CreateTicketTask(Type type, String content, String contact, TicketSystem.Callback callback) {
        this.type = type;
        this.content = content;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String requestPath = Platform.getServicePath("ticket/create");

        JSONObject body = new JSONObject();
        try {
            body.put("type", type.getValue());
            body.put("content", content);
            body.put("contact", contact);
            RequestHelper.fillUserInfo(body);
            JSONObject result = RequestHelper.doPost(requestPath, body);
            // A missing "ok" key throws JSONException, which the catch turns into false.
            boolean ok = result.getBoolean("ok");
            if (!ok) {
                errorMessage = result.getString("message");
            }
            return ok;
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);

        if (ok)
            callback.onSuccess();
        else
            callback.onError(errorMessage);
    }
}
