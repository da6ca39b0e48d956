/*
 * Holds a signed-in user's session data, third-party profile, linked accounts and recently played
 * servers in public fields that callers fill and read directly, and serialises them to a JSON
 * string through toString. The nested account type exposes only getters, so its values are fixed
 * once constructed.
 */
package com.rendatix.tsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public int openId;
    public String session;
    public long timestamp;
    public String loginType;
    public String thirdAccount;
    public HashMap<String, String> thirdProfile = new HashMap<>();
    public List<ThirdAccount> bindAccounts = new ArrayList<>();
    public List<String> latestServers = new ArrayList<>();//历史游玩区服列表
    public String sign;

    public static class ThirdAccount {
        private String accountId;
        private String nickname;
        private String type;

        public ThirdAccount(String accountId, String nickname, String type) {
            this.accountId = accountId;
            this.nickname = nickname;
            this.type = type;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    public String toString() {
        // The output includes every field except sign.
        JSONObject json = new JSONObject();
        try {
            json.put("openId", openId);
            json.put("session", session);
            json.put("timestamp", timestamp);
            json.put("loginType", loginType);
            json.put("thirdAccount", thirdAccount);
            // The map becomes a nested JSON object keyed exactly as the map is.
            json.put("thirdProfile", new JSONObject(thirdProfile));
            JSONArray accounts = new JSONArray();
            for (ThirdAccount account : bindAccounts) {
                // The outer class reads the nested class's private fields directly, so this
                // serialisation does not depend on its getters.
                accounts.put(new JSONObject().put("accountId", account.accountId).put("nickname", account.nickname).put("type", account.type));
            }
            json.put("bindAccounts", accounts);
            json.put("latestServers", new JSONArray(latestServers));
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
