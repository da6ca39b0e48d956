/*
 * Sends JSON bodies by blocking HTTP POST and parses the JSON answer, and fills requests with the
 * identity of the current app, user and character read from Platform. Both methods are static and
 * keep no state of their own.
 */
package com.rendatix.tsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON over HTTP POST to the service host (SetupParams.serviceHost). */
public class RequestHelper {

    /** Sends body as JSON and returns the answer parsed; blocks, so call it off the UI thread. */
    public static JSONObject doPost(String url, JSONObject body) throws Exception {
        // The whole request body goes to the debug log.
        Platform.debug("POST " + url + " " + body);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read give up after 15 s, throwing an exception.
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 throws, including other 2xx codes such as 204.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " " + url);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4 KB at a time until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            in.close();
            String text = new String(b.toByteArray(), "UTF-8");
            Platform.debug("-> " + text);
            // Throws JSONException when the answer is not a JSON object.
            return new JSONObject(text);
        } finally {
            c.disconnect();
        }
    }

    /** Adds the app, the logged-in user and the reported character to a request. */
    public static void fillUserInfo(JSONObject req) throws JSONException {
        // Each group is added only when its object is non-null, so missing state leaves those keys
        // out rather than failing.
        Platform p = Platform.getInstance();
        AppInfo app = p.getAppInfo();
        if (app != null) {
            req.put("appId", app.getAppId());
            req.put("channelId", app.getChannelId());
        }
        UserInfo u = p.getCurrentUser();
        if (u != null) {
            // With Android's org.json, putting a null value removes the key, so a null field is
            // also absent.
            req.put("openId", u.openId);
            req.put("session", u.session);
            req.put("sign", u.sign);
            req.put("timestamp", u.timestamp);
        }
        CharacterInfo ch = p.getCurrentCharacter();
        if (ch != null) {
            req.put("serverId", ch.getServerId());
            req.put("serverName", ch.getServerName());
            req.put("gameUid", ch.getGameUid());
            req.put("gameNickname", ch.getGameNickname());
            req.put("gameLevel", ch.getGameLevel());
        }
    }
}
