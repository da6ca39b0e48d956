/*
 * Keeps one lazily created instance that stores user, role and resource records in paired stores,
 * opening each DB class once with flag false and once with true. Saves and updates write the same
 * record to both, false first. Reads query the false store first; on null they query the true
 * store and save a hit back into the false store.
 */
package com.gd.sdk;

import android.content.Context;

import com.gd.sdk.db.GDInfoUserDB;
import com.gd.sdk.db.GDResDB;
import com.gd.sdk.db.GDRoleIdDb;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.sp.GDConfigSharedPreferences;
import com.gd.sdk.util.dto.GDResInfo;

public class GDLib {
	public static GDLib instance;

	/**
	 * Creates the instance on the first call; later calls return that object.
	 */
	public static GDLib getInstance() {
		if (instance == null) {
			instance = new GDLib();
		}
		return instance;
	}

	private GDLib() {
		super();
	}
	
	/** 获取gd配置文件 */
	public GDConfigSharedPreferences getConfigSP(Context context) {
		// A new preferences wrapper is built on every call, so nothing is held between calls.
		return new GDConfigSharedPreferences(context);
	}
	
	/** 保存用户信息*/
	public void saveUserInfo(Context context, GDInfoUser user) {
		// The login-free flag is set before either store is written, so it stays set even if a
		// later save throws.
		GDLib.getInstance().getConfigSP(context).setLoginFree(true);
		GDInfoUserDB infoUserDBCache = new GDInfoUserDB(context, false);
		infoUserDBCache.save(user);
		GDInfoUserDB infoUserDBStorage = new GDInfoUserDB(context, true);
		infoUserDBStorage.save(user);
	}

	/** 获取用户信息*/
	public GDInfoUser getUserInfo(Context context) {
		GDInfoUserDB infoUserDBCache = new GDInfoUserDB(context, false);
		GDInfoUser infoUser = infoUserDBCache.query();
		// A null here triggers the fallback; if both stores return null, null is returned and
		// nothing is written.
		if (infoUser == null) {
			GDInfoUserDB infoUserDBStorage = new GDInfoUserDB(context, true);
			infoUser = infoUserDBStorage.query();
			if (infoUser != null) {
				infoUserDBCache.save(infoUser);
			}
		}
		return infoUser;
	}

	/** 更新gd用户信息 */
	public void updateUserInfo(Context context, String where, GDInfoUser infoUser) {
		GDInfoUserDB infoUserDBCache = new GDInfoUserDB(context, false);
		// Both stores get the same where condition and record, false store first.
		infoUserDBCache.update(where, infoUser);
		GDInfoUserDB infoUserDBStorage = new GDInfoUserDB(context, true);
		infoUserDBStorage.update(where, infoUser);
	}

	/** 保存gd角色信息 */
	public void saveRoleInfo(Context context, GDRoleIdInfo info) {
		GDRoleIdDb roleDbCache = new GDRoleIdDb(context, false);
		roleDbCache.save(info);
		GDRoleIdDb roleDbStorage = new GDRoleIdDb(context, true);
		roleDbStorage.save(info);
	}
	
	/** 获取gd角色信息 */
	public GDRoleIdInfo getRoleInfo(Context context, String where) {
		GDRoleIdDb roleDbCache = new GDRoleIdDb(context, false);
		GDRoleIdInfo info = roleDbCache.query(where);
		// Same fallback as getUserInfo, with where used for both lookups; the copied record is
		// saved without it.
		if (info == null) {
			GDRoleIdDb roleDbStorage = new GDRoleIdDb(context, true);
			info = roleDbStorage.query(where);
			if (info != null) {
				roleDbCache.save(info);
			}
		}
		return info;
	}
	
	/** 保存gd资源配置文件 */
	public void saveResInfo(Context context, GDResInfo resInfo) {
		GDResDB resDBCache = new GDResDB(context, false);
		resDBCache.save(resInfo);
		GDResDB resDBStorage = new GDResDB(context, true);
		resDBStorage.save(resInfo);
	}
	
	/** 获取gd资源配置文件 */
	public GDResInfo getResInfo(Context context) {
		GDResDB resDBCache = new GDResDB(context, false);
		GDResInfo resInfo = resDBCache.query();
		// Same fallback again, with no query condition.
		if (resInfo == null) {
			GDResDB resDBStorage = new GDResDB(context, true);
			resInfo = resDBStorage.query();
			if (resInfo != null) {
				resDBCache.save(resInfo);
			}
		}
		return resInfo;
	}
}
