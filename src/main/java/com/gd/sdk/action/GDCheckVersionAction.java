/*
 * Asks the config server which app package and SDK versions are current and turns the answer into
 * a GDVersionInfo for observers. checkVersion collects the game, platform and version values,
 * signs them and sends them through the base class's retrying post. The base class then calls
 * onSuccess or onError before notifying observers. On code 1000, onSuccess also writes isShowFb,
 * any appointed language and any notice URL into the SDK config store, so those settings outlast
 * the notification.
 */
package com.gd.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.gd.sdk.GDLib;
import com.gd.sdk.app.GDAppInfo;
import com.gd.sdk.dto.GDData;
import com.gd.sdk.dto.GDVersionInfo;
import com.gd.sdk.http.GDHttpBody;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDTimeUtil;
import com.gd.sdk.util.GDUtil;
import com.gd.sdk.util.MD5;
import com.gd.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDCheckVersionAction extends GDBaseAction {

	public GDCheckVersionAction(Context context) {
		super(context);
	}
	
	public void checkVersion(){
		Map<String, String> mapBody = new HashMap<String, String>();
		String gamecode=ResLoader.getString(context, "gd_gamecode");
		String sdkVersion=GDLib.getInstance().getConfigSP(context).getSdkVersion()+"";
		String version=GDAppInfo.getSDKVersion(context);
		String platform=ResLoader.getString(context, "gd_platform");
		String mobilefrom=GDConstants.GD_VALUE_ANDROID;
		
		String language = GDUtil.getLanguage(context);
		String timestamp = GDTimeUtil.getTimestamp();
		// The signature is the MD5 of version, sdkVersion, gamecode, platform, mobilefrom and
		// timestamp joined with no separators and followed by the secret. Language is sent but
		// left out of the signature; changing the order or the set of values changes the result.
		String signature = MD5.getMD5(""+version+sdkVersion+gamecode+platform+mobilefrom+timestamp+"YOUR_SIGN_SECRET");
		mapBody.put(GDConstants.GD_PARAMS_GAMECODE, gamecode);
		mapBody.put(GDConstants.GD_PARAMS_SDK_VERSION, sdkVersion);
		mapBody.put(GDConstants.GD_PARAMS_VERSION, version);
		mapBody.put(GDConstants.GD_PARAMS_PLATFORM, platform);
		mapBody.put(GDConstants.GD_PARAMS_COMEFROM, mobilefrom);
		mapBody.put(GDConstants.GD_PARAMS_LANGUAGE, language);
		mapBody.put(GDConstants.GD_PARAMS_TIMESTAMP, timestamp);
		mapBody.put(GDConstants.GD_PARAMS_SIGNATURE, signature);

		GDHttpBody body=new GDHttpBody();
		body.setRequestType(GDConstants.GD_REQUEST_TYPE_GET_CONFIG);
		body.setUrl("https://data.config-server.example/mobile/get/config");
		body.setBodyMap(mapBody);
		// Uses the retrying overload, so a failed check is tried once more before observers see an
		// error.
		post(body);
	}
	
	@Override
	public void onSuccess(int requestType, GDData data, String msg) {
		
		// Clears the shared map first so nothing from an earlier response carries into this
		// result; it is cleared even when the request type is not the config one.
		Map<String, Object> map = getEmptyMap();
		
		if (requestType == GDConstants.GD_REQUEST_TYPE_GET_CONFIG) {
			try {
				JSONObject json=new JSONObject(msg);
				
				int code=json.getInt(GDConstants.GD_VALUE_CODE);
				// The message value is not used, but a response without it throws and takes the
				// catch branch.
				json.getString(GDConstants.GD_VALUE_MESSAGE);
				data.setCode(code);
				
				//返回data
				if (code == 1000) {
					GDVersionInfo versionInfo = new GDVersionInfo();
					JSONObject jsonData = json.getJSONObject("data");
					//是否更新
					int isPackageUpdate = jsonData.getInt("packageUpdate");
					versionInfo.setPackageUpdate(isPackageUpdate);
					// 是否需要提示
					int isShowPackageUpdateView = jsonData.getInt("showPackageUpdateView");
					versionInfo.setShowPackageUpdateView(isShowPackageUpdateView);

					String updateContent = jsonData.getString("updateContent");
					// Fallback text: with packageUpdate 1 and showPackageUpdateView 1 the prompt
					// text is used; any other pair, for example 1 and 0, gets the default update
					// text.
					if (TextUtils.isEmpty(updateContent)) {
						if (1 == isPackageUpdate && 1 == isShowPackageUpdateView) {
							updateContent = ResLoader.getString(context, "gd_prompt_content");
						} else {
							updateContent = ResLoader.getString(context, "gd_version_update_default");
						}
					}
					versionInfo.setUpdateContent(updateContent);
					
					//下载更新的包URL
					if (jsonData.has("packageUrl")) {
						String packageUrl = jsonData.getString("packageUrl");
						versionInfo.setPackageUrl(packageUrl);
					}
					
					//更新包版本号
					int newestPackageVersion = jsonData.getInt("newestPackageVersion");
					versionInfo.setNewestPackageVersion(newestPackageVersion);
					//是否显示FB分享
					int isShowFb = jsonData.getInt("isShowFb");
					versionInfo.setIsShowFb(isShowFb);
					// Stored at once, so if a later required key is missing the catch runs but
					// this value stays saved.
					GDLib.getInstance().getConfigSP(context).setIsShowFb(isShowFb);
					//SDK最新版本号
					int sdkNewestVersion = jsonData.getInt("sdkNewestVersion");
					versionInfo.setSdkNewestVersion(sdkNewestVersion);
					//是否需要更新SDK
					int sdkUpdateType = jsonData.getInt("sdkUpdate");
					versionInfo.setSdkUpdate(sdkUpdateType);
					//需要更新才有这些参数
					if(sdkUpdateType==1){
						String sdkFileUrl=jsonData.getString("sdkUpdateUrl");
						String fileKey=jsonData.getString("sdkFileKey");
						String filename=jsonData.getString("fileName");
						long filesize=jsonData.getLong("fileSize");
						versionInfo.setSdkUpdateUrl(sdkFileUrl);
						versionInfo.setSdkFileKey(fileKey);
						versionInfo.setFilename(filename);
						versionInfo.setFileSize(filesize);
					}
					//是否指定语言
					int isAppointLanguage=jsonData.getInt("isAppointLanguage");
					versionInfo.setIsAppointLanguage(isAppointLanguage);
					if(isAppointLanguage==1){
						String language=jsonData.getString("language");
						versionInfo.setLanguage(language);
						GDLib.getInstance().getConfigSP(context).setLanguage(language);
					}
					//是否显示公告
					int showNotice=jsonData.getInt("showNotice");
					versionInfo.setShowNotice(showNotice);
					if(showNotice==1){
						String noticeUrl=jsonData.getString("noticeUrl");
						versionInfo.setNoticeUrl(noticeUrl);
						GDLib.getInstance().getConfigSP(context).setNoticeUrl(noticeUrl);
					}
					
					// Only a fully parsed response puts versionInfo into the map.
					map.put("versionInfo", versionInfo);
				} else {
					map.put(GDConstants.GD_VALUE_MESSAGE, ResLoader.getString(context, "gd_update_error_content"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -1 marks a reply that passed the base class's code parse but failed here;
				// observers still get it as a success, carrying the generic update-error message.
				data.setCode(-1);
				map.put(GDConstants.GD_VALUE_MESSAGE, ResLoader.getString(context, "gd_update_error_content"));
			}
		}
	}

	@Override
	public void onError(int requestType, GDData data, String msg) {
		// Neither clears the map nor sets a code; notifyError attaches the map to data after this
		// returns.
		map.put(GDConstants.GD_VALUE_MESSAGE, ResLoader.getString(context, "gd_update_error_content"));
	}
}
