// Stand-in for the app's own server, written for this project to run the app on this machine.
// It answers the JSON calls listed in ../shared/PROTOCOL.md from memory; the health calls are
// in Health, the data they use in /standin/data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A small in-memory replacement for the app's server: POST a JSON object, get one back. */
public final class StandInServer {

    // Reasons are texts the app's ErrorStringUtils knows.
    static final String ILLEGAL = "illegal access", INVALID = "invalid format", EXISTS = "user exists",
            WRONG_LOGIN = "user or password wrong", PW_MISMATCH = "password not match",
            HASH = "hash not match", NOT_FOUND = "database query failed", HALT = "system halt";

    /** The fields of the app's UserInfoObject, as GetUserInfo returns them. */
    static final String[] INFO_FIELDS = {"headediton", "username", "userbirthday", "userheight", "userweight",
            "userdiseasetype", "userlastmenstime", "usermenscycle", "usermensday", "temp", "ispregnant"};

    /** A failed call: the reply is result "1" with this reason. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String reason) { super(reason); }
    }

    /** A stored record with the moment it was made, so lists can be ordered and paged. */
    static final class Rec {
        final long t; final JSONObject o; final String key;
        Rec(long t, JSONObject o, String key) { this.t = t; this.o = o; this.key = key; }
    }

    /** One account: a phone account, or a third-party one that has no phone yet. */
    static final class User {
        final long id;
        String phone, password, headImg, editon, constitution;
        final Map<String, String> info = new HashMap<>();
        final TreeMap<String, String> periods = new TreeMap<>(); // start "yyyy-MM-dd" -> days
        final TreeMap<Long, String> alarms = new TreeMap<>();
        long nextAlarm = 1;
        final List<Rec> mensScores = new ArrayList<>(), pulses = new ArrayList<>();
        JSONObject phyInfo;
        User(long id) { this.id = id; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Health health;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>(), byOpenid = new HashMap<>(), sessions = new HashMap<>();
    private long nextUser = 1;
    private long lastEditon;

    private StandInServer(int port) throws IOException {
        health = new Health();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and starts. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://localhost:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server at " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        JSONObject reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            reply = "POST".equalsIgnoreCase(ex.getRequestMethod()) ? call(body) : failure(ILLEGAL);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject call(String body) {
        try {
            JSONObject q = new JSONObject(body);
            synchronized (this) {
                JSONObject r = new JSONObject();
                handle(q, r);
                return r.has("result") ? r : r.put("result", "0"); // checkuser sets its own

            }
        } catch (Fail f) {
            return failure(f.getMessage());
        } catch (JSONException e) {
            return failure(INVALID);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return failure(HALT);
        }
    }

    private static JSONObject failure(String reason) {
        try {
            return new JSONObject().put("result", "1").put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A required, non-empty string field. */
    static String need(JSONObject q, String key, String reason) throws Fail {
        String v = q.isNull(key) ? "" : q.optString(key).trim();
        if (v.isEmpty()) throw new Fail(reason);
        return v;
    }

    private String newSid(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), u);
        return sb.toString();
    }

    private void handle(JSONObject q, JSONObject r) throws Fail, JSONException {
        String m = q.optString("m");
        switch (m) { // calls made before there is a session
            case "checkuser":
                need(q, "hash", HASH);
                r.put("result", byPhone.containsKey(need(q, "phone", INVALID)) ? "1" : "0");
                return;
            case "register": {
                need(q, "hash", HASH);
                String phone = need(q, "phone", INVALID), pw = need(q, "password", INVALID);
                if (byPhone.containsKey(phone)) throw new Fail(EXISTS);
                User u = new User(nextUser++);
                u.phone = phone;
                u.password = pw;
                byPhone.put(phone, u);
                return;
            }
            case "login": {
                need(q, "hash", HASH);
                User u = byPhone.get(need(q, "phone", WRONG_LOGIN));
                if (u == null || !u.password.equals(q.optString("password"))) throw new Fail(WRONG_LOGIN);
                r.put("sid", newSid(u));
                return;
            }
            case "thirdlogin": {
                need(q, "hash", HASH);
                String openid = need(q, "openid", INVALID);
                User u = byOpenid.get(openid);
                if (u == null) byOpenid.put(openid, u = new User(nextUser++));
                r.put("sid", newSid(u)).put("bound", u.phone != null ? "1" : "0");
                return;
            }
            default:
        }
        String sid = q.optString("sid");
        User u = sessions.get(sid);
        if (u == null) throw new Fail(ILLEGAL);
        switch (m) {
            case "binduser": bind(u, sid, q); break;
            case "ChangePassword":
                if (u.password == null || !u.password.equals(q.optString("oldpassword"))) throw new Fail(PW_MISMATCH);
                u.password = need(q, "newpassword", INVALID);
                break;
            case "SaveUserInfo": saveUserInfo(u, q); break;
            case "GetUserInfo": {
                JSONObject info = new JSONObject();
                for (String f : INFO_FIELDS) info.put(f, u.info.getOrDefault(f, ""));
                info.put("headediton", u.editon == null ? "" : u.editon);
                r.put("userinfo", info.toString());
                break;
            }
            case "SaveHeadImg": {
                String v = need(q, "v", INVALID);
                try {
                    Base64.getMimeDecoder().decode(v);
                } catch (IllegalArgumentException e) {
                    throw new Fail(INVALID);
                }
                long t = Math.max(System.currentTimeMillis(), lastEditon + 1); // a new edition on each save
                lastEditon = t;
                u.headImg = v;
                u.editon = "head_" + u.id + "_" + t;
                r.put("editon", u.editon);
                break;
            }
            case "GetHeadImg":
                if (u.headImg == null) throw new Fail(NOT_FOUND);
                r.put("v", u.headImg);
                break;
            case "SaveAlarm": {
                String v = need(q, "v", INVALID);
                new JSONObject(v); // must be a Remind object
                long id = alarmId(q);
                if (id == 0) id = u.nextAlarm++;
                else if (!u.alarms.containsKey(id)) throw new Fail(NOT_FOUND);
                u.alarms.put(id, v);
                r.put("id", String.valueOf(id));
                break;
            }
            case "GetAlarms": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, String> e : u.alarms.entrySet())
                    list.put(new JSONObject().put("id", String.valueOf(e.getKey())).put("v", e.getValue()));
                r.put("list", list);
                break;
            }
            case "DeleteAlarm":
                if (u.alarms.remove(alarmId(q)) == null) throw new Fail(NOT_FOUND);
                break;
            case "GetPhsyiqueQuestions": r.put("questions", health.physiqueQuestions()); break;
            case "SavePhsyiqueAnswers": health.savePhysique(u, q.optString("answers"), r); break;
            case "GetMensQuestionsCategory": r.put("categorys", health.categories()); break;
            case "GetMensQuestions": r.put("questions", health.mensQuestions(need(q, "diseaseid", INVALID))); break;
            case "SaveMensAnswers": health.saveMens(u, q.optString("answers"), r); break;
            case "GetMensScore": health.mensScorePage(u, q, r); break;
            case "loadhome": health.home(u, r); break;
            case "loadcalendar": health.calendar(u, q.optString("from"), q.optString("to"), r); break;
            case "UploadPulseWave": health.uploadPulse(u, q, r); break;
            default: throw new Fail(ILLEGAL);
        }
    }

    private static long alarmId(JSONObject q) throws Fail {
        try {
            long id = Long.parseLong(q.optString("id").trim());
            if (id < 0 || id > Integer.MAX_VALUE) throw new Fail(INVALID); // the app parses ids as int
            return id;
        } catch (NumberFormatException e) {
            throw new Fail(INVALID);
        }
    }

    /** Links the openid of a third-party session to a phone account, creating it if new. */
    private void bind(User cur, String sid, JSONObject q) throws Fail {
        need(q, "hash", HASH);
        need(q, "hash2", HASH);
        String openid = need(q, "openid", INVALID), phone = need(q, "phone", INVALID);
        String pw = need(q, "password", INVALID);
        User target = byPhone.get(phone);
        if (target != null && !target.password.equals(pw)) throw new Fail(PW_MISMATCH);
        if (target == null) {
            target = cur.phone == null ? cur : new User(nextUser++);
            target.phone = phone;
            target.password = pw;
            byPhone.put(phone, target);
        }
        if (target != cur && cur.phone == null) merge(cur, target);
        byOpenid.put(openid, target);
        for (Map.Entry<String, User> e : sessions.entrySet()) if (e.getValue() == cur) e.setValue(target);
        sessions.put(sid, target);
    }

    /** Keeps what a third-party account saved before it was bound to an existing phone account. */
    private static void merge(User from, User to) {
        from.info.forEach(to.info::putIfAbsent);
        from.periods.forEach(to.periods::putIfAbsent);
        for (String v : from.alarms.values()) to.alarms.put(to.nextAlarm++, v);
        to.mensScores.addAll(from.mensScores);
        to.mensScores.sort((a, b) -> Long.compare(a.t, b.t));
        to.pulses.addAll(from.pulses);
        to.pulses.sort((a, b) -> Long.compare(a.t, b.t));
        if (to.phyInfo == null) {
            to.phyInfo = from.phyInfo;
            to.constitution = from.constitution;
        }
        if (to.headImg == null) {
            to.headImg = from.headImg;
            to.editon = from.editon;
        }
    }

    private static void saveUserInfo(User u, JSONObject q) {
        for (String f : INFO_FIELDS) {
            if (!f.equals("headediton") && q.has(f) && !q.isNull(f)) u.info.put(f, q.optString(f).trim());
        }
        String last = u.info.get("userlastmenstime");
        if (last != null && Health.date(last) != null) u.periods.put(last, u.info.getOrDefault("usermensday", "0"));
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
