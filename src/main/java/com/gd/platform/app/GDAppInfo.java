/*
 * Singleton gathering plugin information. It caches the plugin parameters, reads device data
 * through GDInfo, and reads user and role data through GDLib. Local records are kept in pairs of
 * databases, built once with false and once with true. Saves go to both of a pair. Reads use the
 * false store and fall back to the true store only when that gives nothing. isSystemMessageRead is
 * the exception: it reads the false store only.
 */
package com.gd.platform.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.db.GDBindingUserRecordDb;
import com.gd.platform.db.GDCsQuestionTypeDb;
import com.gd.platform.db.GDPhoneAreaDB;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.db.GDUserRecordDb;
import com.gd.platform.db.GDUserServerRecordDb;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.util.GDPluginParams;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的信息入口：插件参数、设备、用户/角色(GDLib)、本地记录(db，应用内与外部存储各一份)
 */
public class GDAppInfo {

	private static GDAppInfo instance;
	/**
	 * Cached after the first load; later calls return it unchanged until setPluginParams replaces
	 * it.
	 */
	private GDPluginParams pluginParams;

	public static synchronized GDAppInfo getInstance() {
		if (instance == null) {
			instance = new GDAppInfo();
		}
		return instance;
	}

	/** 界面设置的参数；没有时取宿主保存的，再没有时读插件配置 */
	public GDPluginParams getPluginParams(Context context) {
		// Loads only when nothing is cached, so a saved config changed later is not reread.
		if (pluginParams == null) {
			String json = GDLib.getInstance().getConfigSP(context).getPluginParams();
			if (json != null) {
				// The config JSON saved by the host wins over the string resources.
				pluginParams = JSON.parseObject(json, GDPluginParams.class);
			} else {
				GDPluginParams p = new GDPluginParams();
				p.setGameName(ResLoader.getString(context, "game_name"));
				p.setPlatform(ResLoader.getString(context, "gd_platform"));
				p.setGameCode(ResLoader.getString(context, "gd_gamecode"));
				// The orientation resources must hold integer text, or Integer.parseInt throws
				// NumberFormatException.
				p.setOrientationActivity(Integer.parseInt(ResLoader.getString(context, "gd_orientation")));
				p.setOrientationLogin(Integer.parseInt(ResLoader.getString(context, "gd_orientation_login")));
				p.setOrientationPay(Integer.parseInt(ResLoader.getString(context, "gd_orientation_pay")));
				pluginParams = p;
			}
		}
		return pluginParams;
	}

	public void setPluginParams(Context context, GDPluginParams pluginParams) {
		this.pluginParams = pluginParams;
	}

	public String getGameCode(Context context) {
		return getPluginParams(context).getGameCode();
	}

	public String getPlatform(Context context) {
		return getPluginParams(context).getPlatform();
	}

	public String getPluginVersion(Context context) {
		return getPluginParams(context).getPluginVersionCode();
	}

	/** 游戏版本(versionName) */
	public String getVersion(Context context) {
		// Calls the GDAppInfo class in com.gd.sdk.app, a different class with the same simple name
		// as this one.
		return com.gd.sdk.app.GDAppInfo.getSDKVersion(context);
	}

	/** 如zh_CN */
	public String getLanguage(Context context) {
		return GDUtil.getLanguage(context);
	}

	public String getMachineID(Context context) {
		return GDInfo.getInstance().getMachineID(context);
	}

	public GDInfoUser getUserInfo(Context context) {
		return GDLib.getInstance().getUserInfo(context);
	}

	/** 保存当前用户并开启免登录 */
	public void saveUserInfo(Context context, GDInfoUser user) {
		GDLib.getInstance().saveUserInfo(context, user);
	}

	/** 登出：关闭免登录 */
	public void exitSDK(Context context) {
		GDLib.getInstance().getConfigSP(context).setLoginFree(false);
	}

	/** "fb"用于Facebook登录(1)，其余为"gd" */
	public String getSitecode(GDInfoUser user) {
		// For example, loginType 1 gives "fb", and 0 or any other value gives "gd".
		return user.getLoginType() == 1 ? "fb" : "gd";
	}

	public GDRoleIdInfo getRoleInfo(Context context, String userId) {
		return GDLib.getInstance().getRoleInfo(context, userId);
	}

	/** 当前用户的角色 */
	public GDRoleIdInfo getRoleInfo(Context context) {
		GDInfoUser user = getUserInfo(context);
		// With no saved user this returns null rather than querying roles.
		return user == null ? null : getRoleInfo(context, user.getUserid());
	}

	public List<GDUserRecordInfo> getUserRecord(Context context) {
		// Reads the false-flag store first; the true-flag store is queried only when that list is
		// empty.
		List<GDUserRecordInfo> list = new GDUserRecordDb(context, false).query();
		return list.isEmpty() ? new GDUserRecordDb(context, true).query() : list;
	}

	public void saveUserRecord(Context context, GDUserRecordInfo record) {
		// Writes to both stores, so either can serve a later read.
		new GDUserRecordDb(context, false).save(record);
		new GDUserRecordDb(context, true).save(record);
	}

	public GDBindingUserRecord getUserBindingAccount(Context context, String userId) {
		GDBindingUserRecord record = new GDBindingUserRecordDb(context, false).query(userId);
		// A null from the first store sends the lookup to the second store.
		return record != null ? record : new GDBindingUserRecordDb(context, true).query(userId);
	}

	public void saveUserBindingAccount(Context context, int loginType, GDBindingUserRecord record) {
		new GDBindingUserRecordDb(context, false).save(record);
		new GDBindingUserRecordDb(context, true).save(record);
	}

	/** 当前用户进入的服务器，没有时为null */
	public GDServerInfo getServer(Context context) {
		GDInfoUser user = getUserInfo(context);
		if (user == null) {
			return null;
		}
		// Looks up the false-flag store first, then the true-flag store; null from both means no
		// server is recorded.
		GDUserServer s = new GDUserServerRecordDb(context, false).queryByUid(user.getUserid());
		if (s == null) {
			s = new GDUserServerRecordDb(context, true).queryByUid(user.getUserid());
		}
		if (s == null) {
			return null;
		}
		// Copies the saved fields into a new GDServerInfo, so callers get a server object rather
		// than the record.
		GDServerInfo info = new GDServerInfo();
		info.setServercode(s.getServercode());
		info.setServerName(s.getServerName());
		info.setStatus(s.getStatus());
		info.setPort(s.getPort());
		info.setAddress(s.getAddress());
		info.setGamecode(s.getGamecode());
		return info;
	}

	public void saveUserServer(Context context, GDUserServer server) {
		new GDUserServerRecordDb(context, false).save(server);
		new GDUserServerRecordDb(context, true).save(server);
	}

	public void savePhoneAreaCode(Context context, List<GDPhoneAreaCodeInfo> list) {
		new GDPhoneAreaDB(context, false).save(list);
		new GDPhoneAreaDB(context, true).save(list);
	}

	public void saveQuestionType(Context context, String[] names, String[] values) {
		List<GDQuestionType> list = new ArrayList<GDQuestionType>();
		// names and values pair by index. values must be at least as long as names or the loop
		// throws ArrayIndexOutOfBoundsException. Extra values are ignored.
		for (int i = 0; i < names.length; i++) {
			GDQuestionType type = new GDQuestionType();
			type.setName(names[i]);
			type.setValue(values[i]);
			list.add(type);
		}
		new GDCsQuestionTypeDb(context, false).save(list);
		new GDCsQuestionTypeDb(context, true).save(list);
	}

	public List<GDQuestionType> getQuestionType(Context context) {
		List<GDQuestionType> list = new GDCsQuestionTypeDb(context, false).query();
		// An empty result from the first store falls back to the second.
		return list.isEmpty() ? new GDCsQuestionTypeDb(context, true).query() : list;
	}

	public void saveSystemMessage(Context context, GDSystemMessageRecord record) {
		new GDSystemMessageRecordDb(context, false).save(record);
		new GDSystemMessageRecordDb(context, true).save(record);
	}

	public int isSystemMessageRead(Context context, int id) {
		// Reads only the false-flag store; the int is returned as that store gives it.
		return new GDSystemMessageRecordDb(context, false).isRead(id);
	}
}
