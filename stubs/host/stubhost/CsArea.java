// Stands in for the GameDreamer customer-service server: questions per user with type, text, images and replies
// (list 302, types 410, send 305, detail 303/3031, score 304, reply 306) and the images it was sent.
package stubhost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static stubhost.PayArea.answer;

public class CsArea {
    public static class Row {
        public String who, text; // who: "player" or "service"
        public final List<String> images = new ArrayList<>(); // paths on the stand-in
        public Row(String who, String text) { this.who = who; this.text = text; }
    }

    public static class Question {
        public long gqid, time, replyTime;
        public String userid, gamecode, servercode, roleId, roleName, type, title;
        public int status, mark; // status 0 waiting, 1 replied, 2 completed (rated)
        public final List<Row> rows = new CopyOnWriteArrayList<>(); // rows.get(0) is the question itself
    }

    public final Map<String, String> types = Collections.synchronizedMap(new LinkedHashMap<>()); // value -> name
    public final List<Question> questions = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<>()); // path -> bytes
    private final AtomicLong ids = new AtomicLong(1000);
    private final GDServer server;

    public CsArea(GDServer server) {
        this.server = server;
        types.put("1", "Account");
        types.put("2", "Payment");
        types.put("3", "Game bug");
        types.put("4", "Suggestion");
        types.put("5", "Other");
        String base = "/gameQuestion/question/";
        server.on(base + "list.do", this::list);
        server.on(base + "typeList.do", r -> {
            JSONArray data = new JSONArray();
            synchronized (types) {
                for (Map.Entry<String, String> e : types.entrySet()) {
                    JSONObject o = new JSONObject(true);
                    o.put("name", e.getValue()); o.put("value", e.getKey());
                    data.add(o);
                }
            }
            return answer(1000, "success", data);
        });
        server.on(base + "send.do", this::send);
        server.on(base + "qaList.do", this::detail);
        server.on(base + "score.do", this::score);
        server.on(base + "reply.do", this::reply);
    }

    /** A reply from the service, as the staff would write it. */
    public void reply(long gqid, String text) {
        Question q = find(gqid);
        q.rows.add(new Row("service", text));
        q.status = 1;
        q.replyTime = System.currentTimeMillis();
    }

    public Question find(long gqid) {
        for (Question q : questions) if (q.gqid == gqid) return q;
        return null;
    }

    private Question mine(GDServer.Request r, String userid) {
        try {
            Question q = find(Long.parseLong(r.get("qpid")));
            return q != null && q.userid.equals(userid) ? q : null;
        } catch (Exception e) { return null; }
    }

    private String text(String base64) {
        byte[] b = PayArea.unbase64(base64);
        return b == null ? null : new String(b, StandardCharsets.UTF_8).trim();
    }

    // file1..fileN: Base64 images in form fields; kept and served on the stand-in
    private boolean addImages(GDServer.Request r, Question q, Row row) {
        for (int i = 1; r.get("file" + i) != null; i++) {
            byte[] b = PayArea.unbase64(r.get("file" + i));
            if (b == null || b.length == 0) return false;
            String path = "/cs/img/" + q.gqid + "-" + (q.rows.size() + 1) + "-" + i + ".jpg";
            images.put(path, b);
            server.on(path, x -> images.get(x.path));
            row.images.add(path);
        }
        return true;
    }

    public Object list(GDServer.Request r) {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(1001, "session invalid", new JSONArray());
        List<Question> mine = new ArrayList<>();
        for (Question q : questions) if (q.userid.equals(userid) && q.gamecode.equals(r.get("gamecode"))) mine.add(q);
        if (mine.isEmpty()) return answer(3505, "no questions", new JSONArray());
        mine.sort((a, b) -> Long.compare(b.gqid, a.gqid)); // newest first
        JSONArray data = new JSONArray();
        for (Question q : mine) {
            JSONObject o = new JSONObject(true);
            o.put("gqid", q.gqid); o.put("title", q.title); o.put("status", q.status);
            o.put("replyTime", PayArea.time(q.replyTime > 0 ? q.replyTime : q.time));
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    Object send(GDServer.Request r) throws Exception {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(3507, "session invalid", null);
        if (!PayArea.signed(r, PayArea.KEY, "gamecode", "type", "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", null);
        String text = text(r.get("content")), title = r.get("title");
        if (!types.containsKey(r.get("type")) || text == null || text.isEmpty() || title == null || title.trim().isEmpty())
            return answer(3503, "bad question", null);
        Question q = new Question();
        q.gqid = ids.incrementAndGet();
        q.time = System.currentTimeMillis();
        q.userid = userid; q.gamecode = r.get("gamecode"); q.servercode = r.get("servercode");
        q.roleId = r.get("roleId"); q.roleName = r.get("roleName"); q.type = r.get("type"); q.title = title.trim();
        Row row = new Row("player", text);
        if (!addImages(r, q, row)) return answer(3503, "bad image", null);
        q.rows.add(row);
        questions.add(q);
        return answer(1000, "success", new JSONObject(Collections.singletonMap("gqid", q.gqid)));
    }

    // content goes back Base64-encoded, as the client sends it; imgs are URLs on the stand-in
    Object detail(GDServer.Request r) {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(1001, "session invalid", new JSONArray());
        Question q = mine(r, userid);
        if (q == null) return answer(3502, "no such question", new JSONArray());
        JSONArray data = new JSONArray();
        for (Row row : q.rows) {
            JSONObject o = new JSONObject(true);
            o.put("content", row.text == null ? null : Base64.getEncoder().encodeToString(row.text.getBytes(StandardCharsets.UTF_8)));
            o.put("who", row.who);
            if (!row.images.isEmpty()) {
                JSONArray imgs = new JSONArray();
                for (String p : row.images) imgs.add(server.origin() + p);
                o.put("imgs", imgs);
            }
            data.add(o);
        }
        return answer(1000, "success", data);
    }

    Object score(GDServer.Request r) {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(1001, "session invalid", null);
        Question q = mine(r, userid);
        if (q == null) return answer(3502, "no such question", null);
        int mark;
        try { mark = Integer.parseInt(r.get("mark")); } catch (Exception e) { mark = -1; }
        if (mark < 1 || mark > 5) return answer(3503, "bad mark", null);
        synchronized (q) {
            if (q.status == 2) return answer(3501, "question already completed", null);
            q.mark = mark;
            q.status = 2;
        }
        return answer(1000, "success", null);
    }

    Object reply(GDServer.Request r) throws Exception {
        String userid = PayArea.userOf(server, r);
        if (userid == null) return answer(3507, "session invalid", null);
        if (!PayArea.signed(r, PayArea.KEY, "qpid", "timestamp")) return answer(UserArea.BAD_SIGN, "signature error", null);
        Question q = mine(r, userid);
        if (q == null) return answer(3502, "no such question", null);
        if (q.status == 2) return answer(3501, "question already completed", null);
        Row row = new Row("player", r.get("file1") == null ? text(r.get("content")) : null);
        if (!addImages(r, q, row) || (row.images.isEmpty() && (row.text == null || row.text.isEmpty())))
            return answer(3503, "empty reply", null);
        q.rows.add(row);
        q.status = 0;
        return answer(1000, "success", null);
    }
}
