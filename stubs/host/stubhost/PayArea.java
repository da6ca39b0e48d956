// Stands in for the GameDreamer pay servers: pay channels (405), Google Play items (405), Google orders (703) and
// purchase reports (704), the order list (407) and the web pay page the channels point to.
package stubhost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PayArea {
    static final String KEY = "YOUR_LOGIN_KEY"; // GDConfig.LOGIN_KEY

    public static class Channel {
        public String gamecode, id, name, url; // url starting with "/" is on the stand-in
        public int minLevel;
        public Channel(String gamecode, String id, String name, String url, int minLevel) {
            this.gamecode = gamecode; this.id = id; this.name = name; this.url = url; this.minLevel = minLevel;
        }
    }

    public static class Item {
        public String gamecode, id, productid, gameItemId, name, price;
        public int point;
        public Item(String gamecode, String id, String productid, String gameItemId, String name, String price, int point) {
            this.gamecode = gamecode; this.id = id; this.productid = productid; this.gameItemId = gameItemId;
            this.name = name; this.price = price; this.point = point;
        }
    }

    public static class Order {
        public String orderId, userid, gamecode, servercode, roleid, machineid, payType, purchaseToken;
        public Item item;
        public long createTime;
        public int status; // 0 unpaid, 1 paid, 2 failed
    }

    public final List<Channel> channels = new CopyOnWriteArrayList<>();
    public final List<Item> items = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final Set<String> usedPurchaseTokens = Collections.synchronizedSet(new HashSet<>());
    private final AtomicInteger seq = new AtomicInteger();
    private final GDServer server;

    public PayArea(GDServer server) {
        this.server = server;
        channels.add(new Channel("demo01", "11", "Web Pay", "/pay/web", 0));
        channels.add(new Channel("demo01", "12", "Credit Card", "/pay/web", 0));
        channels.add(new Channel("demo01", "13", "Gift Card", "/pay/web", 0));
        channels.add(new Channel("demo01", "14", "Bank Transfer", "/pay/web", 10));
        items.add(new Item("demo01", "101", "demo01.gems.60", null, "60 Gems", "0.99", 60));
        items.add(new Item("demo01", "102", "demo01.gems.330", null, "330 Gems", "4.99", 330));
        items.add(new Item("demo01", "103", "demo01.monthcard", "card", "Month Card", "9.99", 700));
        server.on("/payChannel/getGamePayChannel", this::channelList);
        server.on("/item/get/itemList", this::itemList);
        server.on("/google/order", this::order);
        server.on("/google/pay", this::pay);
        server.on("/order/getStores", this::stores);
        server.on("/pay/web", this::webPage);
    }

    // ---- helpers shared by the pay, cs, message and log areas ----

    static JSONObject answer(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code); o.put("message", message); o.put("data", data);
        return o;
    }

    /** MD5 of the named request fields in order (a missing one counts as "null", as the client's concatenation) plus key. */
    static boolean signed(GDServer.Request r, String key, String... fields) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String f : fields) s.append(r.get(f));
        return ConfigArea.md5(s.append(key).toString().getBytes(StandardCharsets.UTF_8)).equals(r.get("signature"));
    }

    /** The user whose session (sessionid + token) the request carries, or null; sessions are the login area's. */
    static String userOf(GDServer server, GDServer.Request r) {
        String sid = r.get("sessionid"), token = r.get("token");
        if (sid == null || sid.isEmpty() || token == null || token.isEmpty()) return null;
        return server.user.userOf(sid, token);
    }

    static byte[] unbase64(String s) {
        if (s == null) return null;
        int comma = s.startsWith("data:") ? s.indexOf(',') : -1; // data:image/...;base64,
        try { return Base64.getMimeDecoder().decode(s.substring(comma + 1).replace(' ', '+')); }
        catch (IllegalArgumentException e) { return null; }
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    // ---- endpoints ----

    Object channelList(GDServer.Request r) {
        if (userOf(server, r) == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONArray());
        int level;
        try { level = Integer.parseInt(r.get("level").trim()); } catch (Exception e) { return answer(UserArea.BAD_PARAM, "bad level", new JSONArray()); }
        JSONArray data = new JSONArray();
        for (Channel c : channels) {
            if (!c.gamecode.equals(r.get("gamecode")) || level < c.minLevel) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", c.id); o.put("name", c.name); o.put("url", c.url.startsWith("/") ? server.origin() + c.url : c.url);
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    Object itemList(GDServer.Request r) throws Exception {
        if (userOf(server, r) == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONArray());
        if (!signed(r, KEY, "sessionid", "token", "gamecode", "servercode", "version", "language", "platform", "comefrom", "channel", "timestamp"))
            return answer(UserArea.BAD_SIGN, "signature error", new JSONArray());
        JSONArray data = new JSONArray();
        for (Item i : items) {
            if (!i.gamecode.equals(r.get("gamecode"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", i.id); o.put("productid", i.productid); o.put("gameItemId", i.gameItemId); o.put("name", i.name); o.put("price", i.price);
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    Object order(GDServer.Request r) throws Exception {
        String userid = userOf(server, r);
        if (userid == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONObject());
        if (!signed(r, KEY, "machineid", "sessionid", "token", "itemid", "gamecode", "servercode", "comefrom", "timestamp"))
            return answer(UserArea.BAD_SIGN, "signature error", new JSONObject());
        Item item = null;
        for (Item i : items) if (i.gamecode.equals(r.get("gamecode")) && i.id.equals(r.get("itemid"))) item = i;
        if (item == null) return answer(1004, "unknown item", new JSONObject());
        Order o = new Order();
        o.createTime = System.currentTimeMillis();
        o.orderId = "GD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%04d", seq.incrementAndGet());
        o.userid = userid; o.gamecode = r.get("gamecode"); o.servercode = r.get("servercode"); o.roleid = r.get("roleid");
        o.machineid = r.get("machineid"); o.payType = r.get("payType"); o.item = item;
        orders.add(o);
        JSONObject a = answer(1000, "success", new JSONObject(Collections.singletonMap("gdOrderid", o.orderId)));
        a.put("gdOrderid", o.orderId); // the client reads it at the top level
        return a;
    }

    Object pay(GDServer.Request r) {
        Order o = null;
        for (Order x : orders) if (x.orderId.equals(r.get("gdOrderid"))) o = x;
        if (o == null) return answer(1004, "unknown order", new JSONObject());
        byte[] auth = unbase64(r.get("authorization"));
        String[] a = auth == null ? new String[0] : new String(auth, StandardCharsets.UTF_8).split(":", -1);
        if (a.length != 5 || !a[0].equals(o.gamecode) || !a[1].equals(String.valueOf(o.servercode)))
            return answer(UserArea.BAD_SIGN, "authorization error", new JSONObject());
        byte[] original = unbase64(r.get("sdkOriginal"));
        JSONObject purchase;
        try { purchase = JSON.parseObject(new String(original, StandardCharsets.UTF_8)); } catch (Exception e) { purchase = null; }
        String token = purchase == null ? null : purchase.getString("purchaseToken");
        synchronized (this) {
            if (purchase == null || token == null || token.isEmpty() || !o.item.productid.equals(purchase.getString("productId"))
                    || purchase.getIntValue("purchaseState") != 0)
                return answer(1005, "purchase data error", new JSONObject());
            if (o.status != 0 || usedPurchaseTokens.contains(token)) return answer(1006, "purchase already reported", new JSONObject());
            if (!"1".equals(r.get("sdkStatus"))) { o.status = 2; return answer(1007, "purchase not completed", new JSONObject()); }
            usedPurchaseTokens.add(token);
            o.purchaseToken = token;
            o.status = 1;
        }
        JSONObject d = new JSONObject(true);
        d.put("gdOrderid", o.orderId); d.put("epoint", o.item.point);
        JSONObject ans = answer(1000, "success", d);
        ans.put("epoint", o.item.point); // the client reads it at the top level
        return ans;
    }

    Object stores(GDServer.Request r) throws Exception {
        String userid = userOf(server, r);
        if (userid == null) return answer(UserArea.TOKEN_INVALID, "session invalid", new JSONArray());
        if (!signed(r, KEY, "sessionid", "token", "gamecode", "platform", "comefrom", "timestamp"))
            return answer(UserArea.BAD_SIGN, "signature error", new JSONArray());
        int[] from = ymd(r.get("startTime")), to = ymd(r.get("endTime"));
        int page, size;
        try { page = Integer.parseInt(r.get("pageId")); size = Integer.parseInt(r.get("pageSize")); } catch (Exception e) { page = 0; size = 100; }
        String status = r.get("status");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (!o.userid.equals(userid) || !o.gamecode.equals(r.get("gamecode")) || o.status == 0) continue;
            if (("1".equals(status) && o.status != 1) || ("2".equals(status) && o.status != 2)) continue;
            int[] d = ymd(new SimpleDateFormat("yyyy-M-d").format(new Date(o.createTime)));
            if ((from != null && cmp(d, from) < 0) || (to != null && cmp(d, to) > 0)) continue;
            mine.add(o);
        }
        Collections.reverse(mine); // newest first, also among orders of the same millisecond
        mine.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        JSONArray data = new JSONArray();
        for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
            Order o = mine.get(i);
            JSONObject j = new JSONObject(true);
            j.put("orderId", o.orderId); j.put("itemName", o.item.name); j.put("amount", o.item.price);
            j.put("createTime", time(o.createTime)); j.put("status", o.status);
            data.add(j);
        }
        return answer(1000, "success", data);
    }

    private static int[] ymd(String s) {
        try {
            String[] p = s.trim().split("-");
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
        } catch (Exception e) { return null; }
    }

    private static int cmp(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        return 0;
    }

    // the web pay page a channel opens: upcode = Base64 of "tid=..&servercode=..&roleid=..&rolename=..&<405 body>"
    Object webPage(GDServer.Request r) {
        byte[] up = unbase64(r.get("upcode"));
        Map<String, String> p = new LinkedHashMap<>(); // its values are not URL-encoded
        for (String kv : (up == null ? "" : new String(up, StandardCharsets.UTF_8)).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        GDServer.Request q = new GDServer.Request();
        q.form.putAll(p);
        Channel c = null;
        for (Channel x : channels) if (x.id.equals(p.get("tid"))) c = x;
        String body = c == null ? "Unknown pay channel" : userOf(server, q) == null ? "Session invalid"
                : "Pay with " + c.name + " for " + p.get("rolename") + " on server " + p.get("servercode");
        return "<html><head><title>" + (c == null ? "Pay" : c.name) + "</title></head><body><p>" + body + "</p></body></html>";
    }
}
