// Stands in for the GameDreamer report servers: open-apps (213), error log (501) and event log (502); keeps what they got.
package stubhost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubhost.PayArea.answer;

public class LogArea {
    public final List<Map<String, String>> openApps = new CopyOnWriteArrayList<>(); // 213 form fields
    public final List<JSONObject> errors = new CopyOnWriteArrayList<>(); // 501 entries
    public final List<JSONObject> events = new CopyOnWriteArrayList<>(); // 502 entries
    public volatile boolean busy; // while set, 501 and 502 are refused (code 5000) and nothing is kept
    private final GDServer server;

    public LogArea(GDServer server) {
        this.server = server;
        server.on("/adv/openApps", this::openApps);
        server.on("/errorlog/save", r -> save(r, errors));
        server.on("/eventlog/save", r -> save(r, events));
    }

    Object openApps(GDServer.Request r) {
        if (!server.config.games.contains(r.get("gamecode"))) return answer(UserArea.BAD_PARAM, "unknown game", null);
        for (String f : new String[]{"machineid", "comefrom", "platform", "timestamp"})
            if (r.get(f) == null || r.get(f).isEmpty()) return answer(UserArea.BAD_PARAM, "missing " + f, null);
        openApps.add(new LinkedHashMap<>(r.form));
        return answer(1000, "success", null);
    }

    // content = Base64 of a JSON array of objects (or of JSON texts, as GDLogAction sends them); signature = MD5(timestamp + key)
    Object save(GDServer.Request r, List<JSONObject> into) throws Exception {
        if (busy) return answer(5000, "server busy", null);
        if (!PayArea.signed(r, PayArea.KEY, "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", null);
        byte[] b = PayArea.unbase64(r.get("content"));
        JSONArray a;
        try { a = JSON.parseArray(new String(b, StandardCharsets.UTF_8)); } catch (Exception e) { a = null; }
        if (a == null || a.isEmpty()) return answer(UserArea.BAD_PARAM, "bad content", null);
        List<JSONObject> got = new ArrayList<>();
        for (Object o : a) {
            JSONObject j;
            try { j = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(String.valueOf(o)); } catch (Exception e) { j = null; }
            if (j == null) return answer(UserArea.BAD_PARAM, "bad content", null);
            got.add(j);
        }
        into.addAll(got);
        return answer(1000, "success", null);
    }
}
