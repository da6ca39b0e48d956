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

    private String errorMessage;

    public CreateTicketTask(Type type, String content, String contact) {
        this.type = type;
        this.content = content;
        this.contact = contact;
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
            boolean ok = result.getBoolean("ok");
            if (!ok) {
                errorMessage = result.getString("message");
            }
            return ok;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
