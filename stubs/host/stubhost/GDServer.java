// Stands in for the GameDreamer/TSDK servers: one in-process HTTP server on loopback, answering by URL path.
package stubhost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDServer {
    public interface Handler { Object handle(Request r) throws Exception; }

    public static class Request {
        public String method, path;
        public Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        public String body = "";
        public JSONObject json() {
            try { Object o = JSON.parse(body); return o instanceof JSONObject ? (JSONObject) o : new JSONObject(); }
            catch (Exception e) { return new JSONObject(); }
        }
        public String get(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            return json().getString(name);
        }
        public String toString() { return method + " " + path + " " + query + " " + form + (form.isEmpty() ? " " + body : ""); }
    }

    public final List<Request> log = new CopyOnWriteArrayList<>();
    /** Requests being answered now (settle() waits for them). */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    /** Files go out chunked, with no length, as a streaming server sends them. */
    public volatile boolean chunked;
    /** At 0 or more, the connection drops after that many bytes of a file (the network fails mid-download). */
    public volatile int dropAfter = -1;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;
    public final ConfigArea config;
    public final UserArea user;
    public final PayArea pay;
    public final CsArea cs;
    public final MessageArea message;
    public final LogArea logs;
    public final TsdkArea tsdk;

    private GDServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "GDServer"); t.setDaemon(true); return t; }));
        config = new ConfigArea(this);
        user = new UserArea(this);
        pay = new PayArea(this);
        cs = new CsArea(this);
        message = new MessageArea(this);
        logs = new LogArea(this);
        tsdk = new TsdkArea(this);
    }

    public static GDServer start() {
        try {
            GDServer s = new GDServer();
            s.http.start();
            System.setProperty("gd.server", s.origin());
            return s;
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public String origin() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); System.clearProperty("gd.server"); }

    public void on(String path, Handler h) { handlers.put(path, h); }

    static Map<String, String> parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return into;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) { throw new RuntimeException(e); }
        }
        return into;
    }

    private void serve(HttpExchange x) throws java.io.IOException {
        busy.incrementAndGet();
        try { answer(x); } finally { busy.decrementAndGet(); }
    }

    private void answer(HttpExchange x) throws java.io.IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request r = new Request();
            r.method = x.getRequestMethod();
            r.path = x.getRequestURI().getPath();
            parse(x.getRequestURI().getRawQuery(), r.query);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = x.getRequestBody()) { byte[] buf = new byte[8192]; for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n); }
            r.body = new String(b.toByteArray(), StandardCharsets.UTF_8);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) parse(r.body, r.form);
            log.add(r);
            Handler h = handlers.get(r.path);
            Object res = h == null ? null : h.handle(r);
            if (h == null) { status = 404; out = "not found".getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
            else if (res instanceof byte[]) { out = (byte[]) res; type = "application/octet-stream"; }
            else if (res instanceof String) {
                String s = (String) res;
                if (!s.trim().startsWith("{") && !s.trim().startsWith("[")) type = "text/html; charset=utf-8";
                out = s.getBytes(StandardCharsets.UTF_8);
            } else out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500; out = String.valueOf(e).getBytes(StandardCharsets.UTF_8); type = "text/plain";
        }
        x.getResponseHeaders().set("Content-Type", type);
        boolean file = type.equals("application/octet-stream");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : file && chunked ? 0 : out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out, 0, file && dropAfter >= 0 ? Math.min(dropAfter, out.length) : out.length); }
    }
}
