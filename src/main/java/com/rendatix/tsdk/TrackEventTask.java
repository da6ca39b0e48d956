/*
 * Posts one tracking event to the service's common/trackEvent path off the main thread and returns
 * whether the reply's "ok" flag was true. The request carries the event name, the parameter map as
 * a nested JSON object, and user fields added by RequestHelper.fillUserInfo. When the result is
 * false, errorMessage holds the reason.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import java.util.Map;

import org.json.JSONObject;

class TrackEventTask extends AsyncTask<Void, Integer, Boolean> {
    String eventName;
    Map eventParams;
    String errorMessage;

    public TrackEventTask(String eventName, Map eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String url = Platform.getServicePath("common/trackEvent");
        JSONObject request = new JSONObject();
        try {
            request.put("eventName", eventName);
            request.put("eventParams", new JSONObject(eventParams));
            RequestHelper.fillUserInfo(request);
            JSONObject response = RequestHelper.doPost(url, request);
            // If "ok" is absent, getBoolean throws. The catch below then turns that into false,
            // with the exception message as errorMessage.
            boolean success = response.getBoolean("ok");
            if (!success) errorMessage = response.getString("message");
            return success;
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return false;
        }
    }
}
