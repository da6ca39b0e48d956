// Stands in for the GameDreamer config/version server (POST /mobile/get/config) and its plugin download path.
package stubhost;

import com.alibaba.fastjson.JSONObject;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ConfigArea {
    public final Set<String> games = Collections.synchronizedSet(new HashSet<>(Collections.singleton("demo01")));
    public int newestPackageVersion = 1, packageUpdate = 0, showPackageUpdateView = 0;
    public String packageUrl = "com.gd.sdk", updateContent = "";
    public byte[] pluginBytes;
    public int pluginVersion;
    public int isShowFb = 1, isAppointLanguage = 0, showNotice = 0;
    public String language, noticeUrl;
    private final GDServer server;

    public ConfigArea(GDServer server) {
        this.server = server;
        server.on("/mobile/get/config", this::config);
    }

    public void offerPlugin(byte[] bytes, int version) {
        pluginBytes = bytes;
        pluginVersion = version;
        server.on("/files/gdmini-" + version + ".apk", r -> pluginBytes);
    }

    public static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    static JSONObject answer(int code, String message, JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code); o.put("message", message); o.put("data", data);
        return o;
    }

    Object config(GDServer.Request r) throws Exception {
        if (!games.contains(r.get("gamecode"))) return answer(1001, "unknown game", new JSONObject());
        String sign = "" + r.get("version") + r.get("sdkVersion") + r.get("gamecode") + r.get("platform") + r.get("comefrom") + r.get("timestamp") + "YOUR_SIGN_SECRET";
        if (!md5(sign.getBytes("UTF-8")).equals(r.get("signature"))) return answer(1002, "signature error", new JSONObject());
        int clientSdk;
        try { clientSdk = Integer.parseInt(r.get("sdkVersion").trim()); } catch (Exception e) { clientSdk = -1; }
        byte[] plugin = pluginBytes;
        boolean update = plugin != null && pluginVersion > clientSdk;
        JSONObject d = new JSONObject(true);
        d.put("packageUpdate", packageUpdate);
        d.put("showPackageUpdateView", showPackageUpdateView);
        d.put("updateContent", updateContent);
        d.put("packageUrl", packageUrl);
        d.put("newestPackageVersion", newestPackageVersion);
        d.put("isShowFb", isShowFb);
        d.put("sdkNewestVersion", plugin != null ? pluginVersion : clientSdk);
        d.put("sdkUpdate", update ? 1 : 0);
        if (update) {
            String name = "gdmini-" + pluginVersion + ".apk";
            d.put("sdkUpdateUrl", server.origin() + "/files/" + name);
            d.put("sdkFileKey", md5(plugin).toUpperCase());
            d.put("fileName", name);
            d.put("fileSize", (long) plugin.length);
        }
        d.put("isAppointLanguage", isAppointLanguage);
        if (isAppointLanguage == 1) d.put("language", language);
        d.put("showNotice", showNotice);
        if (showNotice == 1) d.put("noticeUrl", noticeUrl);
        return answer(1000, "success", d);
    }
}
