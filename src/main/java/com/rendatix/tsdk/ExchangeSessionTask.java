/*
 * Trades a component's login data for an SDK session in the background. doInBackground posts the
 * params to the component's exchangeSession service path. When ok is true it fills a fresh
 * UserInfo from the response: openId, session, sign, timestamp, login type, third-party account,
 * bound accounts, recent servers and the third-party profile map. onPostExecute then passes that
 * UserInfo to the login callback, or sends the FAIL_EXCHANGE_SESSION code and the stored message
 * on failure.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ExchangeSessionTask extends AsyncTask<Void, Integer, Boolean>{
	private ILogin.Callback loginCallback = null;
	private Component component;
	private UserInfo userInfo = new UserInfo();
	private JSONObject params;
	private String errorMessage;

	public ExchangeSessionTask(Component component, ILogin.Callback callback, JSONObject params){
		this.component = component;
		loginCallback = callback;
		this.params = params;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		try {
			String exchangeSessionPath = Platform.getServicePath(component.getName(), "exchangeSession");
			JSONObject ret = RequestHelper.doPost(exchangeSessionPath, params);
			boolean ok = ret.getBoolean("ok");
			if (ok){
				// Each field here is read with a required getter, so a missing key throws, and the
				// callback then receives an error instead of the user.
				userInfo.openId = ret.getInt("openId");
				userInfo.session = ret.getString("session");
				userInfo.sign = ret.getString("sign");
				userInfo.timestamp = ret.getLong("timestamp");
				userInfo.loginType = ret.getString("loginType");
				userInfo.thirdAccount = ret.getString("thirdAccount");
				JSONArray bindAccounts = ret.getJSONArray("bindAccounts");
				for (int i=0; i<bindAccounts.length(); i++){
					JSONObject obj = bindAccounts.getJSONObject(i);
					String type = obj.getString("type");
					String accountId = obj.getString("accountId");
					String nickname = obj.getString("nickname");
					userInfo.bindAccounts.add(new UserInfo.ThirdAccount(accountId, nickname, type));
				}

				JSONArray latestServers = ret.getJSONArray("latestServers");
				for (int i=0; i<latestServers.length(); i++){
					userInfo.latestServers.add(latestServers.getString(i));
				}
				JSONObject thirdProfile = ret.getJSONObject("thirdProfile");
				Iterator<String> itr = thirdProfile.keys();
				while (itr.hasNext()){
					String key = itr.next();
					String value = thirdProfile.getString(key);
					userInfo.thirdProfile.put(key, value);
				}
				return true;
			}else{
				// Unlike the required reads above, a missing message falls back to "server error".
				this.errorMessage = ret.optString("message", "server error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		super.onPostExecute(ok);

		if(loginCallback != null) {
			if (ok) {
				loginCallback.onSuccess(userInfo);
			} else {
				loginCallback.onError(TSDKError.FAIL_EXCHANGE_SESSION.getCode(), this.errorMessage);
			}
		}
	}
}
