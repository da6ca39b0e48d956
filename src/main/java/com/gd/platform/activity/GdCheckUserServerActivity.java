/*
 * Checks whether a game server chosen by the caller is usable, then reports back and closes. init
 * reads userId and serverCode from the intent map and, only if both are present, asks
 * GDCheckUserServerAction to check the server. requestSuccess reads the result: status 1 returns
 * the server as JSON through callback 8 and saves it for the user, status 0 shows a maintenance
 * tip, and any non-1000 code shows the error code. The tip paths finish only when confirmed.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.view.View;

import com.gd.core.GData;
import com.gd.platform.action.GDCheckUserServerAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.Server;

import java.util.HashMap;

public class GdCheckUserServerActivity extends GDBaseActivity {

	private Activity mActivity;
	private GDCheckUserServerAction mAction;
	private String serverCode;
	private String userId;
	@Override
	public void requestSuccess(GData data) {
		int requestType = data.getRequestType();
		// The result map must hold an Integer under "code"; if it is missing, unboxing throws.
		int code = (Integer) data.getData().get("code");
		if(requestType == GDRequestCode.GD_REQUEST_CODE_CHECK_SERVER){
			// 1000 is the success code; only then is a "server" entry read.
			if(code == 1000){
				GDServerInfo info = (GDServerInfo) data.getData().get("server");
				int status = info.getStatus();
				// Status 0 means maintenance and 1 means open; any other status does nothing, and
				// the activity stays open.
				if(status == 0){
					new GDTip(mActivity).setMessage("gd_server_maintain_wraning").setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
						
						@Override
						public void onPositive() {
							mActivity.finish();
						}
					})
					.show();
				}else if(status == 1){
					
					// The callback gets the converted Server as extra JSON, and the pairing is
					// saved before closing, so the save completes before finish.
					handlerCallback(8, GDUtil.toExtraJson(gdServer2Server(info)));
					GDAppInfo.getInstance().saveUserServer(mActivity, new GDUserServer(userId, info));
					
					mActivity.finish();
				}
			}else{
				// For example code 1002 gives the request-fail text, the error-code text, then
				// "1002".
				new GDTip(mActivity)
				.setMessageStr(new StringBuffer(mAction.getString("gd_request_fail"))
				.append(mAction.getString("gd_error_code")).append(code)
				.toString())
				.setOnSingleListener("gd_confirm",new GDTip.SingleListener() {
					
					@Override
					public void onPositive() {
						mActivity.finish();
					}
				}).show();
			}
		}
	}
	@Override
	public void requestFail(GData data) {
		// Any transport failure closes the screen silently, with no callback.
		mActivity.finish();
	}
	@Override
	public void init() {
		mActivity = getActivity();
		// With a missing parameter the error is shown and no request is made.
		if(getIntentParams()){
			mAction.checkServer(mActivity, serverCode);
		}
	}
	@Override
	public void bindListener() {}
	@Override
	public void onClick(View v) {}
	
	public boolean getIntentParams(){
		
		boolean result = false;
		// Requires a HashMap extra under PROXY_INTENT_DATA; if there are no extras or the map is
		// absent, this throws.
		HashMap<String, String> mapIntent = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		if(!mapIntent.containsKey("userId")){
			// 400 means userId is missing and 401 means serverCode is missing; userId is tested
			// first.
			showParamsError(400);
		}else if(!mapIntent.containsKey("serverCode")){
			showParamsError(401);
		}else{
			userId = mapIntent.get("userId");
			serverCode = mapIntent.get("serverCode");
			result = true;
		}
		return result;
	}
	
	/**
	 * GD服务器对象转服务器对象
	 * @param gdServer
	 * @return 服务器对象
	 */
	private Server gdServer2Server(GDServerInfo gdServer){
		// Copies only these seven fields from the platform server info into the SDK Server object.
		Server server = new Server();
		server.setStatus(gdServer.getStatus());
		server.setAddress(gdServer.getAddress());
		server.setGamecode(gdServer.getGamecode());
		server.setPort(gdServer.getPort());
		server.setRepairNoticeContext(gdServer.getRepairNoticeContext());
		server.setServercode(gdServer.getServercode());
		server.setServername(gdServer.getServerName());
		
		return server;
	}
}
