/*
 * Server replacement of the shop backend, for tests and tries: its state in memory (catalogue,
 * members, sessions, carts, orders, ...), seeded from stubs/data/mall.json, and the small JSON
 * helpers the operations share. Not the shop's own server.
 */
package mall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MallState {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 24L * 3600 * 1000;

    /** One anonymous (memberId null) or member session. */
    static class Session {
        final String id;
        String memberId;
        String appId = "";
        String captcha = "";
        final Map<String, String> sms = new HashMap<>();
        final Set<String> verified = new HashSet<>();

        Session(String id) {
            this.id = id;
        }
    }

    final JsonObject data;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> suppliers = new LinkedHashMap<>();
    final Map<String, JsonObject> brands = new LinkedHashMap<>();
    final Map<String, JsonObject> classes = new LinkedHashMap<>();   // every category node by ID
    final Map<String, String> classParent = new HashMap<>();
    final Map<String, JsonObject> areas = new LinkedHashMap<>();
    final List<JsonObject> members = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();            // AppID -> member ID
    final Map<String, String> smsLog = new HashMap<>();             // phone -> last code sent
    final Map<String, byte[]> uploads = new HashMap<>();            // path -> image bytes
    String lastCaptcha = "";
    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();

    MallState(File file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        days(data, System.currentTimeMillis());
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(s(e.getAsJsonObject(), "ID"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("suppliers")) {
            suppliers.put(s(e.getAsJsonObject(), "ID"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("brands")) {
            brands.put(s(e.getAsJsonObject(), "ID"), e.getAsJsonObject());
        }
        indexClasses(data.getAsJsonArray("categories"), "");
        for (JsonElement e : data.getAsJsonArray("areas")) {
            areas.put(s(e.getAsJsonObject(), "ID"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("members")) {
            members.add(e.getAsJsonObject());
        }
    }

    /** Numbers in fields named ...Time / ...Date are days before now: turn them into epoch milliseconds. */
    private static void days(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                days(c, now);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if ((en.getKey().endsWith("Time") || en.getKey().endsWith("Date")) && v.isJsonPrimitive()
                        && v.getAsJsonPrimitive().isNumber()) {
                    en.setValue(new JsonPrimitive(now - (long) (v.getAsDouble() * DAY)));
                } else {
                    days(v, now);
                }
            }
        }
    }

    private void indexClasses(JsonArray nodes, String parent) {
        for (JsonElement e : nodes) {
            JsonObject c = e.getAsJsonObject();
            classes.put(s(c, "ID"), c);
            classParent.put(s(c, "ID"), parent);
            indexClasses(arr(c, "Detail"), s(c, "ID"));
        }
    }

    // ---- sessions and members ----

    Session newSession(String memberId) {
        Session ss = new Session(token());
        ss.memberId = memberId;
        sessions.put(ss.id, ss);
        return ss;
    }

    Session session(Map<String, String> p) {
        return sessions.get(p.get("SessionID"));
    }

    /** The approved member of the request's session, or null (the reply is then -9). */
    JsonObject member(Map<String, String> p) {
        Session ss = session(p);
        JsonObject m = ss == null || ss.memberId == null ? null : memberById(ss.memberId);
        return m != null && "O".equals(s(m, "AuditState")) ? m : null;
    }

    JsonObject memberById(String id) {
        for (JsonObject m : members) {
            if (s(m, "ID").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** By login name (the registration phone) or phone. */
    JsonObject memberByLogin(String login) {
        for (JsonObject m : members) {
            if (s(m, "MemberID").equalsIgnoreCase(login.trim()) || s(m, "Mobile").equals(login.trim())) {
                return m;
            }
        }
        return null;
    }

    // ---- catalogue ----

    JsonObject product(String id) {
        return id == null ? null : products.get(id.replace(" ", ""));
    }

    JsonObject supplier(String id) {
        JsonObject sp = suppliers.get(id);
        return sp != null ? sp : new JsonObject();
    }

    /** The class itself and its ancestors. */
    List<String> classPath(String classId) {
        List<String> path = new ArrayList<>();
        for (String c = classId; c != null && !c.isEmpty(); c = classParent.get(c)) {
            path.add(0, c);
        }
        return path;
    }

    boolean inClass(JsonObject product, String classId) {
        return classPath(s(product, "ClassID")).contains(classId);
    }

    /** Price a buyer pays: the promotion price when it is below the member price. */
    static double price(JsonObject product) {
        double promo = d(product, "PromotionPrice");
        return promo > 0 && promo < d(product, "MemberPrice") ? promo : d(product, "MemberPrice");
    }

    static String image(JsonObject product) {
        return "img/product/" + s(product, "ID") + ".png";
    }

    /** Full area name, province + city + district. */
    String areaName(String id) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject a = areas.get(id); a != null; a = areas.get(s(a, "FID"))) {
            sb.insert(0, s(a, "AreaName"));
        }
        return sb.toString();
    }

    // ---- ids, codes, time ----

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String netDate(long ms) {
        return ms <= 0 ? "" : "/Date(" + ms + ")/";
    }

    static String dateTime(long ms) {
        return ms <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static String isoTime(long ms) {
        return ms <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static long parseDay(String ymd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(ymd.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return o.get(k).getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject find(JsonObject o, String k, String idKey, String id) {
        for (JsonObject x : list(o, k)) {
            if (s(x, idKey).equals(id)) {
                return x;
            }
        }
        return null;
    }

    /** A JSON number, integral when it is whole (a quantity of 2 is sent as 2, not 2.0). */
    static Number num(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) && Math.abs(r) < 1e15 ? (Number) (long) r : (Number) r;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double toDouble(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int toInt(String v, int dflt) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** User text is echoed inside replies the app re-parses after removing backslashes: keep quotes and backslashes out. */
    static String clean(String v) {
        return v == null ? "" : v.replace("\"", "").replace("\\", "").trim();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    // ---- reply envelopes ----

    static JsonObject ok(Object result) {
        return obj("Success", 1, "Result", result);
    }

    static JsonObject fail(String message) {
        return obj("Success", 0, "Result", message);
    }

    static JsonObject noLogin() {
        return obj("Success", -9, "Result", "登录已失效，请重新登录");
    }

    /** Rows of one 1-based page; a page size below 1 means all rows. */
    static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        if (pageSize < 1 || pageNo < 1) {
            return rows;
        }
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}
