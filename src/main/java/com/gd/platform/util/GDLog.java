/*
 * Builds a flat string map that describes the device, the signed-in user and role, the game build
 * and the current time, and appends it as one JSON line through GDIOUtil. Both addLogEvent
 * overloads call saveLog. saveLog starts from the phone-info map that GDInfo returns and puts its
 * fixed keys into it. The overload that takes an extra map copies the caller's entries on top
 * afterwards, so those entries replace base keys of the same name. getKeyHash supplies the
 * signing-certificate digest that is stored under versionRelease.
 */
package com.gd.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.app.GDAppInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志收集工具类
 */
public class GDLog {
    private static final String TAG = "GDSDK";

    /**
     * Prints to standard output rather than the Android log; for example, log(5) prints "GDSDK:
     * 5".
     */
    public static void log(Object msg) {
        System.out.println(TAG + ": " + msg);
    }

    public static void addLogEvent(final Context context, final Object actionType) {
        HashMap<String, String> map = saveLog(context, actionType);
        String log = JSON.toJSONString(map);
        GDIOUtil.addLogToFile(context, true, log);
    }

    /**
     * extra must not be null. Each value is turned into text with + "", so a null value is stored
     * as "null".
     */
    public static void addLogEvent(final Context context, final Object actionType, Map<String, Object> extra) {
        HashMap<String, String> map = saveLog(context, actionType);
        for (String key : extra.keySet()) {
            map.put(key, extra.get(key) + "");
        }
        String log = JSON.toJSONString(map);
        GDIOUtil.addLogToFile(context, true, log);
    }

    /**
     * Entries are added to the map that getPhoneInfo returns, and that same map is returned. Any
     * lookup that finds nothing yields an empty string for its key.
     */
    public static HashMap<String, String> saveLog(final Context context, final Object actionType) {
        // 获取手机通用信息
        HashMap<String, String> map = GDInfo.getInstance().getPhoneInfo(context);

        // Concatenation turns a null actionType into the text "null" instead of failing.
        map.put("actionType", actionType + "");

        // 用户ID
        String userid = GDAppInfo.getInstance().getUserInfo(context) != null ? GDAppInfo.getInstance().getUserInfo(context).getUserid() : "";
        // With no stored user, userid is "" and the role lookups below are still made with that
        // empty id.
        map.put("userid", userid);

        // 角色ID
        map.put("roleid", GDAppInfo.getInstance().getRoleInfo(context, userid) != null ? GDAppInfo.getInstance().getRoleInfo(context, userid).getRoleId() : "");

        // 角色名
        map.put("rolename", GDAppInfo.getInstance().getRoleInfo(context, userid) != null ? GDAppInfo.getInstance().getRoleInfo(context, userid).getRoleName() : "");

        // 等级
        map.put("roleLevel", GDAppInfo.getInstance().getRoleInfo(context, userid) != null ? GDAppInfo.getInstance().getRoleInfo(context, userid).getLevel() : "");

        // 服务器id
        map.put("servercode", GDAppInfo.getInstance().getServer(context) != null ? GDAppInfo.getInstance().getServer(context).getServercode() : "");

        // 时间戳
        map.put("time", System.currentTimeMillis() + "");

        // 游戏
        map.put("gamecode", GDAppInfo.getInstance().getGameCode(context));

        // sdk版本号
        map.put("sdkVersion", GDAppInfo.getInstance().getPluginVersion(context));

        // 游戏版本号
        map.put("gameVersion", GDAppInfo.getInstance().getVersion(context));

        // 平台
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));

        // 来自哪个系统
        map.put("comefrom", "android");

        // 游戏的包名
        map.put("packageName", context.getPackageName());

        // 广告商ID
        map.put("advertisingID", GDInfo.getInstance().getADVID(context));

        // 机器码
        map.put("machineid", GDInfo.getInstance().getMachineID(context));

        // 当前游戏的版本信息
        PackageInfo pi = null;
        // If the app's own package is not found, pi stays null and both version fields fall back
        // to empty strings.
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("versionCode", pi != null ? pi.versionCode + "" : "");
        map.put("versionName", pi != null ? pi.versionName : "");

        // keyhash
        map.put("versionRelease", getKeyHash(context));

        // 操作系统内部版本号
        map.put("versionIncremental", Build.VERSION.INCREMENTAL);

        // 当前 session id
        map.put("seesionID", GDAppInfo.getInstance().getUserInfo(context) != null ? GDAppInfo.getInstance().getUserInfo(context).getSessionid() : "");

        return map;

    }

    /**
     * Hashes each signing certificate with SHA-1 (Java's "SHA" alias) and Base64-encodes the
     * digest. With DEFAULT flags the result ends in a newline. Because keyHash is overwritten on
     * each pass, a multi-signature package yields the last certificate's hash. Either caught
     * exception leaves the result "".
     */
    public static String getKeyHash(Context context) {
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHash;
    }
}
