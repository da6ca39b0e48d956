// Stands in for the GameDreamer user and server-choice services: logins (101-104), game servers (402-404, 411),
// bindings, verification codes, passwords and guest recovery (201-213) and phone area codes (409).
package stubhost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class UserArea {
    // TOKEN_INVALID is com.gd.core.GDBaseActionV2.CODE_TOKEN_INVALID (the client's callback 11)
    public static final int OK = 1000, BAD_PARAM = 1001, BAD_SIGN = 1002, TOKEN_INVALID = 1003,
            NO_ACCOUNT = 2001, WRONG_PASSWORD = 2002, NAME_TAKEN = 2003, ALREADY_HAS = 2004, NOT_REGISTERED = 2005,
            WRONG_CODE = 2006, WRONG_OLD_PASSWORD = 2007, WRONG_GUEST = 2008, GUEST_BOUND = 2009;
    static final String APP = "APP_SECRET_KEY", SIGN = "YOUR_SIGN_KEY", PLACE = "SIGN_KEY_PLACEHOLDER", LOGIN = "YOUR_LOGIN_KEY";

    /** Login types: 1 Facebook, 2 guest, 3 e-mail, 4 phone, 5 Google. */
    public static class Account {
        public String userid, showname, password, email, phone, showid, randomPwd, machineid, sitecode, thirdid;
        public int type;
    }
    public static class Session {
        public String sessionid, token, userid;
        public int type;
        public long expires;
    }
    public static class Srv {
        public String servercode, serverName, port, address, repairNoticeContext = "";
        public int status = 1; // 1 open, 0 maintenance
        JSONObject json(String gamecode) {
            JSONObject o = new JSONObject(true);
            o.put("servercode", servercode); o.put("serverName", serverName); o.put("status", status); o.put("port", port);
            o.put("address", address); o.put("repairNoticeContext", repairNoticeContext); o.put("gamecode", gamecode);
            return o;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();      // by userid
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();      // by sessionid
    /** Codes sent by SMS (key: mobile as typed) or mail (key: e-mail address); removed when used. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, List<Srv>> servers = new ConcurrentHashMap<>();     // by gamecode
    /** Servers a user entered, newest first, key userid + "/" + gamecode. */
    public final Map<String, List<String>> history = new ConcurrentHashMap<>();
    public long sessionLifeMillis = 7L * 24 * 3600 * 1000;
    private int nextId = 100001;
    private final Random random = new SecureRandom();

    public UserArea(GDServer server) {
        addMember("player1@example.com", "secret1");
        Account fb = newAccount(1, "fb-10001");
        fb.sitecode = "fb"; fb.thirdid = "fb-10001";
        List<Srv> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            Srv s = new Srv();
            s.servercode = "s" + i; s.serverName = "Server " + i; s.port = String.valueOf(9000 + i); s.address = "game" + i + ".demo.example";
            if (i == 3) { s.status = 0; s.repairNoticeContext = "Server 3 is under maintenance until 12:00."; }
            list.add(s);
        }
        servers.put("demo01", list);
        String u = "https://user.sdk-service.example/user/", p = "https://user.playhub.example/user/", f = "https://user.platform.example/user/",
                k = "https://user.sdkservice.example/user/", d = "https://data.sdk.example/";
        on(server, u + "tourLogin", this::tourLogin); on(server, u + "tpLogin", this::tpLogin);
        on(server, p + "phEmailLogin", this::memberLogin); on(server, u + "freeLogin", this::freeLogin);
        on(server, d + "server/getAppointServer", this::appointServer); on(server, d + "server/getServerList", this::serverList);
        on(server, d + "server/checkUserServer", this::checkServer); on(server, d + "server/saveUserServer", this::saveServer);
        on(server, u + "emailBind", this::bindEmail); on(server, u + "mobileBind", this::bindPhone);
        on(server, f + "forgetPwdSMS", r -> sendSms(r, false)); on(server, f + "userBindSMS", r -> sendSms(r, true));
        on(server, f + "validsms", r -> checkCode(r, "mobile", "smscode")); on(server, f + "forgetPwdMail", this::sendMail);
        on(server, f + "validmail", r -> checkCode(r, "email", "mailcode")); on(server, k + "forgotPwd", this::forgotPwd);
        on(server, p + "changePwd", this::changePwd); on(server, k + "checkTouristPwd", this::checkGuest);
        on(server, p + "forgotNEmailBind", r -> trialBind(r, "email")); on(server, p + "forgotNMobileBind", r -> trialBind(r, "mobile"));
        on(server, d + "enum/getPhoneArea", this::phoneArea);
    }

    private void on(GDServer server, String url, GDServer.Handler h) {
        server.on(url.substring(url.indexOf('/', 8)), r -> { synchronized (this) { return h.handle(r); } });
    }

    /** A member account that logs in with an e-mail (contains '@') or phone number and a password. */
    public synchronized Account addMember(String name, String password) {
        boolean mail = name.contains("@");
        Account a = newAccount(mail ? 3 : 4, name);
        if (mail) a.email = name; else a.phone = name;
        a.password = password;
        return a;
    }

    /** For tests that start logged in: a member (name, password) as 103 or a guest (showid, recovery code) as 101 logs in; null when wrong. */
    public synchronized JSONObject login(String name, String password) {
        Account a = byName(name), g = guest(name, password);
        if (g != null) return login(g, 2, false);
        if (a == null || a.password == null || !a.password.equals(password)) return null;
        return login(a, name.equals(a.phone) ? 4 : 3, false);
    }

    public synchronized Account byName(String name) {
        for (Account a : accounts.values())
            if (name != null && (name.equalsIgnoreCase(a.email) || name.equals(a.phone))) return a;
        return null;
    }

    /** Makes a session stop working, as if it had expired. */
    public void expire(String sessionid) { Session s = sessions.get(sessionid); if (s != null) s.expires = 0; }

    /** Records that a user entered a server; 402 answers the newest, 403 lists the last two. */
    public synchronized void enter(String userid, String gamecode, String servercode) {
        List<String> h = history.computeIfAbsent(userid + "/" + gamecode, x -> new ArrayList<>());
        h.remove(servercode);
        h.add(0, servercode);
    }

    private Account newAccount(int type, String showname) {
        Account a = new Account();
        a.userid = String.valueOf(nextId++);
        a.type = type; a.showname = showname;
        accounts.put(a.userid, a);
        return a;
    }

    private String random(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static JSONObject answer(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code); o.put("message", message);
        return o;
    }

    static boolean signed(GDServer.Request r, String key, String... fields) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String f : fields) b.append(r.get(f));
        return ConfigArea.md5(b.append(key).toString().getBytes("UTF-8")).equalsIgnoreCase(String.valueOf(r.get("signature")));
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private Session live(GDServer.Request r) {
        String id = r.get("sessionid");
        return userOf(id, r.get("token")) == null ? null : sessions.get(id);
    }

    /** The userid of a live session with this token, or null (used by the other areas). */
    public String userOf(String sessionid, String token) {
        Session s = sessionid == null ? null : sessions.get(sessionid);
        return s != null && s.expires > System.currentTimeMillis() && s.token.equals(token) ? s.userid : null;
    }

    private JSONArray bindings(Account a) {
        JSONArray l = new JSONArray();
        if (a.email != null) l.add(binding(a.email, 3));
        if (a.phone != null) l.add(binding(a.phone, 4));
        return l;
    }

    private static JSONObject binding(String name, int type) {
        JSONObject o = new JSONObject(true);
        o.put("username", name); o.put("type", type);
        return o;
    }

    /** Opens a session with a fresh token and answers the login fields the DTOs read. */
    private JSONObject login(Account a, int type, boolean typeAsInt) {
        Session s = new Session();
        s.sessionid = UUID.randomUUID().toString().replace("-", "");
        s.token = random("0123456789abcdef", 32);
        s.userid = a.userid; s.type = type;
        s.expires = System.currentTimeMillis() + sessionLifeMillis;
        sessions.put(s.sessionid, s);
        return loginAnswer(a, s, typeAsInt);
    }

    private JSONObject loginAnswer(Account a, Session s, boolean typeAsInt) {
        JSONObject o = answer(OK, "Login successful");
        o.put("userid", a.userid); o.put("showname", a.showname);
        o.put("currentType", typeAsInt ? (Object) s.type : String.valueOf(s.type));
        o.put("sessionid", s.sessionid); o.put("token", s.token);
        o.put("data", bindings(a));
        return o;
    }

    // 101
    Object tourLogin(GDServer.Request r) throws Exception {
        if (!signed(r, APP, "machineid", "gamecode", "sitecode", "comefrom", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String machine = r.get("machineid");
        if (empty(machine)) return answer(BAD_PARAM, "Missing device id");
        Account g = null;
        for (Account a : accounts.values()) if (a.type == 2 && machine.equals(a.machineid)) g = a;
        if (g == null) {
            g = newAccount(2, null);
            g.machineid = machine; g.sitecode = "gd";
            g.showid = String.valueOf(10000000 + Integer.parseInt(g.userid));
            g.showname = "Guest" + g.showid;
            g.randomPwd = random("abcdefghjkmnpqrstuvwxyz23456789", 6);
        }
        JSONObject o = login(g, 2, false);
        o.put("showid", g.showid); o.put("randomPwd", g.randomPwd);
        return o;
    }

    // 102
    Object tpLogin(GDServer.Request r) throws Exception {
        if (!signed(r, APP, "thirdid", "gamecode", "sitecode", "comefrom", "machineid", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String id = r.get("thirdid"), site = r.get("sitecode");
        if (empty(id) || empty(site)) return answer(BAD_PARAM, "Missing third-party id");
        Account t = null;
        for (Account a : accounts.values()) if (id.equals(a.thirdid) && site.equals(a.sitecode)) t = a;
        if (t == null) {
            t = newAccount("fb".equals(site) ? 1 : 5, id);
            t.thirdid = id; t.sitecode = site;
        }
        return login(t, t.type, false);
    }

    // 103
    Object memberLogin(GDServer.Request r) throws Exception {
        if (!signed(r, SIGN, "username", "password", "gamecode", "comefrom", "machineid", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String name = r.get("username");
        Account a = byName(name);
        if (a == null) return answer(NO_ACCOUNT, "Account does not exist");
        if (a.password == null || !a.password.equals(r.get("password"))) return answer(WRONG_PASSWORD, "Wrong password");
        return login(a, name.equals(a.phone) ? 4 : 3, false);
    }

    // 104: the saved session logs in again with a new token
    Object freeLogin(GDServer.Request r) throws Exception {
        if (!signed(r, APP, "sessionid", "gamecode", "machineid", "type", "timestamp")) return answer(BAD_SIGN, "Signature error");
        Session s = sessions.get(String.valueOf(r.get("sessionid")));
        Account a = s == null ? null : accounts.get(s.userid);
        if (a == null || s.expires <= System.currentTimeMillis()) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
        s.token = random("0123456789abcdef", 32);
        s.expires = System.currentTimeMillis() + sessionLifeMillis;
        return loginAnswer(a, s, true);
    }

    /** Common checks of the server requests (402-404, 411); null when they pass. */
    private JSONObject serverCheck(GDServer.Request r) throws Exception {
        if (!signed(r, LOGIN, "sessionid", "token", "gamecode", "platform", "comefrom", "language", "version", "timestamp")) return answer(BAD_SIGN, "Signature error");
        if (live(r) == null) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
        if (!servers.containsKey(String.valueOf(r.get("gamecode")))) return answer(BAD_PARAM, "No servers for this game");
        return null;
    }

    private Srv find(String gamecode, String code) {
        for (Srv s : servers.get(gamecode)) if (s.servercode.equals(code)) return s;
        return null;
    }

    private List<JSONObject> recent(GDServer.Request r, int max) {
        List<JSONObject> l = new ArrayList<>();
        String game = r.get("gamecode");
        for (String code : history.getOrDefault(live(r).userid + "/" + game, Collections.emptyList())) {
            Srv s = find(game, code);
            if (s != null && l.size() < max) l.add(s.json(game));
        }
        return l;
    }

    // 402: the server the user entered last (no data when none)
    Object appointServer(GDServer.Request r) throws Exception {
        JSONObject bad = serverCheck(r);
        if (bad != null) return bad;
        JSONObject o = answer(OK, "success");
        List<JSONObject> l = recent(r, 1);
        if (!l.isEmpty()) o.put("data", l.get(0));
        return o;
    }

    // 403
    Object serverList(GDServer.Request r) throws Exception {
        JSONObject bad = serverCheck(r);
        if (bad != null) return bad;
        String game = r.get("gamecode");
        JSONArray all = new JSONArray();
        for (Srv s : servers.get(game)) all.add(s.json(game));
        JSONObject d = new JSONObject(true);
        d.put("serverList", all);
        d.put("nearestServerList", recent(r, 2));
        JSONObject o = answer(OK, "success");
        o.put("data", d);
        return o;
    }

    // 404: the chosen server with its status; an open one counts as entered
    Object checkServer(GDServer.Request r) throws Exception {
        JSONObject bad = serverCheck(r);
        if (bad != null) return bad;
        String game = r.get("gamecode");
        Srv s = find(game, r.get("servercode"));
        if (s == null) return answer(BAD_PARAM, "Server not found");
        if (s.status == 1) enter(live(r).userid, game, s.servercode);
        JSONObject o = answer(OK, "success");
        o.put("data", s.json(game));
        return o;
    }

    // 411
    Object saveServer(GDServer.Request r) throws Exception {
        JSONObject bad = serverCheck(r);
        if (bad != null) return bad;
        Srv s = find(r.get("gamecode"), r.get("servercode"));
        if (s == null) return answer(BAD_PARAM, "Server not found");
        enter(live(r).userid, r.get("gamecode"), s.servercode);
        JSONObject o = answer(OK, "success");
        o.put("data", s.json(r.get("gamecode")));
        return o;
    }

    private JSONObject bindAnswer(Account a, Session s, String message) {
        JSONObject o = answer(OK, message);
        o.put("userid", a.userid); o.put("currentType", s.type); o.put("data", bindings(a));
        return o;
    }

    /** True when the name is an e-mail or phone of an account other than a. */
    private boolean taken(String name, Account a) {
        Account o = byName(name);
        return o != null && o != a;
    }

    // 201
    Object bindEmail(GDServer.Request r) throws Exception {
        if (!signed(r, APP, "sessionid", "token", "machineid", "gamecode", "sitecode", "comefrom", "username", "showname", "timestamp")) return answer(BAD_SIGN, "Signature error");
        Session s = live(r);
        if (s == null) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
        Account a = accounts.get(s.userid);
        String email = r.get("username");
        if (empty(email) || !email.contains("@")) return answer(BAD_PARAM, "Please enter a valid e-mail address");
        if (a.email != null) return answer(ALREADY_HAS, "This account already has a bound e-mail");
        if (taken(email, a)) return answer(NAME_TAKEN, "This e-mail is already used by another account");
        a.email = email;
        if (!empty(r.get("password"))) a.password = r.get("password");
        return bindAnswer(a, s, "E-mail bound");
    }

    // 203
    Object bindPhone(GDServer.Request r) throws Exception {
        if (!signed(r, APP, "sessionid", "token", "machineid", "gamecode", "sitecode", "comefrom", "mobile", "showname", "smscode", "timestamp")) return answer(BAD_SIGN, "Signature error");
        Session s = live(r);
        if (s == null) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
        Account a = accounts.get(s.userid);
        String mobile = r.get("mobile");
        if (a.phone != null) return answer(ALREADY_HAS, "This account already has a bound phone number");
        if (taken(mobile, a)) return answer(NAME_TAKEN, "This phone number is already used by another account");
        if (!useCode(mobile, r.get("smscode"))) return answer(WRONG_CODE, "The verification code is wrong or has expired");
        a.phone = mobile;
        if (!empty(r.get("password"))) a.password = r.get("password");
        return bindAnswer(a, s, "Phone number bound");
    }

    private boolean useCode(String key, String code) {
        return key != null && code != null && codes.remove(key, code);
    }

    private JSONObject send(String key) {
        codes.put(key, random("0123456789", 6));
        return answer(OK, "The verification code has been sent");
    }

    // 202 (no session: forgot password, where 207 checks the number, and a guest's recovery, which binds a new number
    // with 204) and 210 (binding: a logged-in user, a free number)
    Object sendSms(GDServer.Request r, boolean bind) throws Exception {
        if (!signed(r, SIGN, "mobile", "gamecode", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String mobile = r.get("mobile");
        if (empty(mobile)) return answer(BAD_PARAM, "Please enter your phone number");
        if (bind) {
            Session s = live(r);
            if (s == null) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
            if (taken(mobile, accounts.get(s.userid))) return answer(NAME_TAKEN, "This phone number is already used by another account");
        }
        return send(mobile);
    }

    // 212
    Object sendMail(GDServer.Request r) throws Exception {
        if (!signed(r, SIGN, "email", "gamecode", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String email = r.get("email");
        if (empty(email) || byName(email) == null) return answer(NOT_REGISTERED, "This e-mail is not registered");
        return send(email);
    }

    // 211 and 213: checks the code without using it up (207/203/204 use it)
    Object checkCode(GDServer.Request r, String keyField, String codeField) throws Exception {
        if (!signed(r, SIGN, keyField, codeField, "timestamp")) return answer(BAD_SIGN, "Signature error");
        String sent = codes.get(String.valueOf(r.get(keyField)));
        if (sent == null || !sent.equals(r.get(codeField))) return answer(WRONG_CODE, "The verification code is wrong or has expired");
        return answer(OK, "Verification passed");
    }

    // 207
    Object forgotPwd(GDServer.Request r) throws Exception {
        if (!signed(r, PLACE, "username", "password", "validCode", "gamecode", "timestamp")) return answer(BAD_SIGN, "Signature error");
        String name = r.get("username");
        Account a = byName(name);
        if (a == null) return answer(NOT_REGISTERED, "This account is not registered");
        if (empty(r.get("password"))) return answer(BAD_PARAM, "Please enter a new password");
        if (!useCode(name, r.get("validCode"))) return answer(WRONG_CODE, "The verification code is wrong or has expired");
        a.password = r.get("password");
        return answer(OK, "Your password has been reset");
    }

    // 208
    Object changePwd(GDServer.Request r) throws Exception {
        if (!signed(r, SIGN, "sessionid", "token", "gamecode", "oldPwd", "newPwd", "timestamp")) return answer(BAD_SIGN, "Signature error");
        Session s = live(r);
        if (s == null) return answer(TOKEN_INVALID, "Your session has expired, please log in again");
        Account a = accounts.get(s.userid);
        if (a.password == null || !a.password.equals(r.get("oldPwd"))) return answer(WRONG_OLD_PASSWORD, "The old password is wrong");
        if (empty(r.get("newPwd"))) return answer(BAD_PARAM, "Please enter a new password");
        a.password = r.get("newPwd");
        return answer(OK, "Your password has been changed");
    }

    private Account guest(String showid, String randPwd) {
        for (Account a : accounts.values())
            if (a.type == 2 && a.showid != null && a.showid.equals(showid) && a.randomPwd.equals(randPwd)) return a;
        return null;
    }

    private JSONObject boundGuest(Account g) {
        JSONObject o = answer(GUEST_BOUND, "This guest account is already bound, please log in with the bound account");
        o.put("data", bindings(g));
        return o;
    }

    // 209
    Object checkGuest(GDServer.Request r) throws Exception {
        if (!signed(r, PLACE, "showid", "gamecode", "sitecode", "randPwd", "timestamp")) return answer(BAD_SIGN, "Signature error");
        Account g = guest(r.get("showid"), r.get("randPwd"));
        if (g == null) return answer(WRONG_GUEST, "The guest ID or recovery code is wrong");
        if (g.email != null || g.phone != null) return boundGuest(g);
        return answer(OK, "Guest account found");
    }

    // 205 (field "email") and 204 (field "mobile", with the SMS code)
    Object trialBind(GDServer.Request r, String field) throws Exception {
        boolean phone = field.equals("mobile");
        boolean ok = phone ? signed(r, SIGN, "showid", "machineid", "gamecode", "sitecode", "mobile", "randPwd", "smscode", "timestamp")
                : signed(r, SIGN, "showid", "machineid", "gamecode", "sitecode", "email", "randPwd", "timestamp");
        if (!ok) return answer(BAD_SIGN, "Signature error");
        Account g = guest(r.get("showid"), r.get("randPwd"));
        if (g == null) return answer(WRONG_GUEST, "The guest ID or recovery code is wrong");
        if (g.email != null || g.phone != null) return boundGuest(g);
        String name = r.get(field);
        if (empty(name) || !phone && !name.contains("@")) return answer(BAD_PARAM, phone ? "Please enter your phone number" : "Please enter a valid e-mail address");
        if (empty(r.get("password"))) return answer(BAD_PARAM, "Please enter a password");
        if (taken(name, g)) return answer(NAME_TAKEN, "This account name is already used by another account");
        if (phone && !useCode(name, r.get("smscode"))) return answer(WRONG_CODE, "The verification code is wrong or has expired");
        if (phone) g.phone = name; else g.email = name;
        g.password = r.get("password");
        return answer(OK, "Guest account bound, please log in with it");
    }

    // 409
    Object phoneArea(GDServer.Request r) {
        JSONArray l = new JSONArray();
        String[][] areas = {{"Taiwan", "886", "TW"}, {"Hong Kong", "852", "HK"}, {"Macau", "853", "MO"}, {"China", "86", "CN"},
                {"Thailand", "66", "TH"}, {"Korea", "82", "KR"}, {"United States", "1", "US"}};
        for (String[] a : areas) {
            JSONObject o = new JSONObject(true);
            o.put("name", a[0]); o.put("value", a[1]); o.put("comments", a[2]);
            l.add(o);
        }
        JSONObject o = answer(OK, "success");
        o.put("data", l);
        return o;
    }
}
