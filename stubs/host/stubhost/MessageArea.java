// Stands in for the GameDreamer data/activity servers: a game's system messages (408), its gift packs (601)
// and the gift codes handed to users (602, one per user and gift).
package stubhost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubhost.PayArea.answer;

public class MessageArea {
    static final String KEY = "SIGN_KEY_PLACEHOLDER"; // the literal these three requests are signed with

    public static class Msg {
        public String gamecode, title, content;
        public int id;
        public long createTime;
        public Msg(String gamecode, int id, String title, String content, long createTime) {
            this.gamecode = gamecode; this.id = id; this.title = title; this.content = content; this.createTime = createTime;
        }
    }

    public static class Gift {
        public String gamecode, id, packageName, content;
        public long effectiveTime; // valid until (ms)
        public int stock; // codes it can still hand out
        public Gift(String gamecode, String id, String packageName, String content, long effectiveTime, int stock) {
            this.gamecode = gamecode; this.id = id; this.packageName = packageName; this.content = content;
            this.effectiveTime = effectiveTime; this.stock = stock;
        }
    }

    public final List<Msg> messages = new CopyOnWriteArrayList<>();
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<>()); // userid + "/" + gift id -> code
    private final GDServer server;

    public MessageArea(GDServer server) {
        this.server = server;
        long now = System.currentTimeMillis(), day = 86400000L;
        messages.add(new Msg("demo01", 1, "Welcome", "Welcome to the demo game!", now - 3 * day));
        messages.add(new Msg("demo01", 2, "Maintenance", "Servers will be down for maintenance on Friday 02:00-04:00.", now - day));
        messages.add(new Msg("demo01", 3, "New event", "The spring event has started: log in daily for rewards.", now - 3600000L));
        gifts.add(new Gift("demo01", "G1", "Starter Pack", "100 gold, 5 potions", now + 30 * day, 100));
        gifts.add(new Gift("demo01", "G2", "VIP Pack", "500 gold, 1 mount", now + 7 * day, 1));
        server.on("/data/getGameMessage", this::messages);
        server.on("/active/getGamePackage", this::gifts);
        server.on("/active/getGamePackageNum", this::code);
    }

    Object messages(GDServer.Request r) throws Exception {
        if (PayArea.userOf(server, r) == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONArray());
        if (!PayArea.signed(r, KEY, "sessionid", "token", "gamecode", "language", "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", new JSONArray());
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) if (m.gamecode.equals(r.get("gamecode"))) list.add(m);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        JSONArray data = new JSONArray();
        for (Msg m : list) {
            JSONObject o = new JSONObject(true);
            o.put("id", m.id); o.put("title", m.title); o.put("content", m.content); o.put("createTime", String.valueOf(m.createTime));
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    Object gifts(GDServer.Request r) throws Exception {
        if (PayArea.userOf(server, r) == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONArray());
        if (!PayArea.signed(r, KEY, "sessionid", "token", "gamecode", "version", "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", new JSONArray());
        JSONArray data = new JSONArray();
        for (Gift g : gifts) {
            if (!g.gamecode.equals(r.get("gamecode")) || g.effectiveTime < System.currentTimeMillis()) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", g.id); o.put("packageName", g.packageName); o.put("content", g.content); o.put("effectiveTime", String.valueOf(g.effectiveTime));
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    // the whole body is the client's GDGetGameGift: {code, message, num}
    public Object code(GDServer.Request r) throws Exception {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(UserArea.TOKEN_INVALID, "session invalid", null);
        if (!PayArea.signed(r, KEY, "sessionid", "token", "gamecode", "servercode", "id", "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", null);
        Gift g = null;
        for (Gift x : gifts) if (x.gamecode.equals(r.get("gamecode")) && x.id.equals(r.get("id"))) g = x;
        if (g == null || g.effectiveTime < System.currentTimeMillis()) return answer(5002, "no such gift", null);
        String key = userid + "/" + g.id, num;
        synchronized (codes) {
            num = codes.get(key);
            if (num == null) {
                if (g.stock <= 0) return answer(5001, "All codes of this gift have been claimed", null);
                g.stock--;
                num = g.id + "-" + Long.toString((userid + g.id).hashCode() & 0xffffffffL, 36).toUpperCase() + "-" + (codes.size() + 1);
                codes.put(key, num);
            }
        }
        JSONObject a = answer(1000, "success", null);
        a.put("num", num);
        return a;
    }
}
