// Stands in for the TSDK service host (SetupParams.serviceHost): app setup, GameDreamer session exchange,
// orders, tracked events, tickets and help pages, all JSON POST answering {ok, ...} or {ok:false, message}.
package stubhost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TsdkArea {
    public static final int DEMO_APP = 1001;
    public static final String DEMO_KEY = "demo-app-key";

    public static class App {
        public String key, latestVersion = "1", latestVersionName = "1.0", storeLink = "market://details?id=com.gd.sdk";
        public boolean forceUpgrade;
        public int chargeRate = 10;
    }

    public final Map<Integer, App> apps = new ConcurrentHashMap<>();
    /** The catalogue answered by setup; createOrder requests carry no appId, so it is one for all apps. */
    public final JSONArray products = new JSONArray();
    public final Map<String, Integer> openIds = new ConcurrentHashMap<>();   // GameDreamer uid -> openId
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();  // session -> openId
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>(),
            tickets = new CopyOnWriteArrayList<>();
    private final GDServer server;
    private int nextOpenId = 50001;
    private long nextOrder = 900001;

    public TsdkArea(GDServer server) {
        this.server = server;
        App demo = new App();
        demo.key = DEMO_KEY;
        apps.put(DEMO_APP, demo);
        addProduct("coins60", "60 coins", 60);
        addProduct("coins300", "300 coins", 300);
        addHelpPage(DEMO_APP, "index-en.html", "<html><body><h1>Help</h1><a href=\"webView-action-close\">Close</a></body></html>");
        server.on("/app/setup", this::setup);
        server.on("/gamedreamer/exchangeSession", this::exchange);
        server.on("/common/createOrder", this::createOrder);
        server.on("/common/trackEvent", r -> record(r, events));
        server.on("/ticket/create", this::ticket);
    }

    public void addProduct(String productId, String name, int coins) {
        JSONObject p = new JSONObject(true);
        p.put("productId", productId); p.put("name", name); p.put("coins", coins);
        products.add(p);
    }

    /** Serves /help/{appId}/{path}, e.g. "index-en.html", "3/en.html", "page/7/en.html". */
    public void addHelpPage(int appId, String path, String html) {
        server.on("/help/" + appId + "/" + path, r -> html);
    }

    static JSONObject ok(boolean ok, String message) {
        JSONObject o = new JSONObject(true);
        o.put("ok", ok);
        if (message != null) o.put("message", message);
        return o;
    }

    Object setup(GDServer.Request r) {
        JSONObject q = r.json();
        App app = apps.get(q.getIntValue("appId"));
        if (app == null) return ok(false, "unknown app");
        if (!app.key.equals(q.getString("appKey"))) return ok(false, "wrong app key");
        JSONObject o = ok(true, null);
        o.put("chargeRate", app.chargeRate); o.put("products", products);
        o.put("latestVersion", app.latestVersion); o.put("latestVersionName", app.latestVersionName);
        o.put("forceUpgrade", app.forceUpgrade); o.put("storeLink", app.storeLink); o.put("action", "");
        o.put("clientOptions", new JSONObject());
        return o;
    }

    synchronized Object exchange(GDServer.Request r) {
        JSONObject q = r.json();
        // the uid, token and login type must be those of a live session the GameDreamer login issued
        String uid = q.getString("uid"), sid = q.getString("sessionId");
        if (uid == null || !uid.equals(server.user.userOf(sid, q.getString("token")))
                || server.user.sessions.get(sid).type != q.getIntValue("loginType")) return ok(false, "invalid GameDreamer token");
        Integer openId = openIds.get(uid);
        if (openId == null) openIds.put(uid, openId = nextOpenId++);
        String session = UUID.randomUUID().toString();
        sessions.put(session, openId);
        long now = System.currentTimeMillis() / 1000;
        JSONObject o = ok(true, null);
        o.put("openId", openId); o.put("session", session); o.put("timestamp", now);
        o.put("sign", Integer.toHexString((openId + session + now).hashCode()));
        o.put("loginType", String.valueOf(q.getIntValue("loginType"))); o.put("thirdAccount", uid);
        o.put("bindAccounts", new JSONArray()); o.put("latestServers", new JSONArray()); o.put("thirdProfile", new JSONObject());
        return o;
    }

    synchronized Object createOrder(GDServer.Request r) {
        JSONObject q = r.json();
        if (!sessions.containsValue(q.getIntValue("openId"))) return ok(false, "user not logged in");
        String productId = q.getString("productId");
        int coins = q.getIntValue("coins");
        if (productId != null && !productId.isEmpty()) {
            JSONObject product = null;
            for (Object p : products) if (productId.equals(((JSONObject) p).getString("productId"))) product = (JSONObject) p;
            if (product == null) return ok(false, "unknown product " + productId);
            coins = product.getIntValue("coins");
        } else if (coins <= 0) return ok(false, "no product and no coins");
        q.put("orderId", nextOrder++);
        q.put("coins", coins);
        orders.add(q);
        JSONObject o = ok(true, null);
        o.put("orderId", q.getLongValue("orderId"));
        return o;
    }

    Object ticket(GDServer.Request r) {
        JSONObject q = r.json();
        int type = q.getIntValue("type");
        if (type != 1 && type != 2) return ok(false, "unknown ticket type");
        if (q.getString("content") == null || q.getString("content").trim().isEmpty()) return ok(false, "empty ticket");
        return record(r, tickets);
    }

    /** Keeps the request; a user's session, when sent, must be the one issued to that openId. */
    Object record(GDServer.Request r, List<JSONObject> into) {
        JSONObject q = r.json();
        String session = q.getString("session");
        if (session != null && !sessions.getOrDefault(session, -1).equals(q.getIntValue("openId"))) return ok(false, "invalid session");
        into.add(q);
        return ok(true, null);
    }
}
