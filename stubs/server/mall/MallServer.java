/*
 * Server replacement of the shop backend, for tests and tries (the real backend is not available).
 * JDK com.sun.net.httpserver on 127.0.0.1: the app's transport (raw k=v&k=v POST bodies, the
 * /App/AppRequestPost dispatcher routing on its URL field, paths matched case-insensitively, HTTP
 * 200 JSON replies, no-store) plus the plain GET resources the app loads (page scripts, version
 * file and the package it names, invitation rules, images, e-invoice PDFs, web pages); it keeps the
 * paths of the pictures it hands out, for tests.
 * Tests start it in-process with start(0); alone: main(port), default 8765. Point the app at it
 * with -Dmall.server=http://127.0.0.1:<port>.
 */
package mall;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static mall.MallState.*;

public class MallServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final MallState state;
    private final MallOps ops;
    private final List<String> pictures = new ArrayList<>();

    private MallServer(int port, File data) throws IOException {
        state = new MallState(data);
        ops = new MallOps(state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at this port (0 = a free one), seeded from stubs/data/mall.json. */
    public static MallServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        MallServer server = new MallServer(port, dataFile());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server sent to this phone (it is also printed), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsLog.get(phone);
        }
    }

    /** The code of the last captcha picture handed out. */
    public String lastCaptchaCode() {
        synchronized (state) {
            return state.lastCaptcha;
        }
    }

    /** A copy of a member's whole state (profile, Addresses, Favorites, Cart, Orders, Coupons, ...) by login name, or null. */
    public JsonObject member(String loginName) {
        synchronized (state) {
            JsonObject m = state.memberByLogin(loginName);
            return m == null ? null : m.deepCopy();
        }
    }

    /** A copy of a product (Stock, SaleCount, Reviews, ...), or null. */
    public JsonObject product(String id) {
        synchronized (state) {
            JsonObject p = state.product(id);
            return p == null ? null : p.deepCopy();
        }
    }

    /** The paths of the pictures the server has handed out, in the order asked. */
    public List<String> pictures() {
        synchronized (state) {
            return new ArrayList<>(pictures);
        }
    }

    /** Publishes a version in the version file: its number and the text the update dialog shows. */
    public void version(int number, String describe) {
        synchronized (state) {
            JsonObject v = state.data.getAsJsonObject("version");
            v.addProperty("VERSIONNUMBER", number);
            v.addProperty("VERSIONDESCRIBE", describe);
        }
    }

    /** Sets a product's member price, as the shop's back office would. */
    public void price(String id, double memberPrice) {
        synchronized (state) {
            state.product(id).addProperty("MemberPrice", memberPrice);
        }
    }

    public static void main(String[] args) throws IOException {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8765);
        System.out.println("Mall server on http://127.0.0.1:" + server.port()
                + "  (app: -Dmall.server=http://127.0.0.1:" + server.port() + "; member 13800000001 / mall1234)");
    }

    private static File dataFile() {
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/data/mall.json");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/data/mall.json not found from " + System.getProperty("user.dir"));
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
                String op = path.toLowerCase(Locale.ROOT);
                if ("/app/apprequestpost".equals(op)) {
                    op = innerPath(p.remove("URL"));
                }
                JsonObject reply;
                synchronized (state) {
                    reply = ops.route(op, p);
                }
                json(ex, reply != null ? reply : fail("接口不存在：" + op));
            } else {
                get(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, fail("服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    /** Raw k=v&k=v: each pair split on its first '=', values verbatim; only AppInfo and appfile are percent-encoded by the app. */
    static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if ("AppInfo".equals(k) || "appfile".equals(k)) {
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception e) {
                    // kept as sent
                }
            }
            p.put(k, v);
        }
        return p;
    }

    /** Path of the URL field, lower case, whatever the host. */
    static String innerPath(String url) {
        if (url == null) {
            return "";
        }
        int scheme = url.indexOf("://");
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        int slash = rest.indexOf('/');
        String path = slash < 0 ? "/" : rest.substring(slash);
        for (char c : new char[]{'?', '#'}) {
            if (path.indexOf(c) >= 0) {
                path = path.substring(0, path.indexOf(c));
            }
        }
        return path.toLowerCase(Locale.ROOT);
    }

    private void get(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        String ext = lower.contains(".") ? lower.substring(lower.lastIndexOf('.') + 1) : "";
        if (lower.startsWith("/views/pagejs/") && lower.endsWith(".js")) {
            String js;
            synchronized (state) {
                js = ops.shop.pageScript(path.substring("/views/pagejs/".length(), path.length() - 3));
            }
            send(ex, js == null ? 404 : 200, js == null ? "text/plain; charset=utf-8" : "application/javascript; charset=utf-8",
                    (js == null ? "page not found" : js).getBytes(StandardCharsets.UTF_8));
        } else if (lower.equals("/public/js/users/rule.js")) {
            send(ex, 200, "application/javascript; charset=utf-8",
                    ("var rule = " + GSON.toJson(state.data.get("inviteRules")) + ";").getBytes(StandardCharsets.UTF_8));
        } else if (lower.startsWith("/app/") && ext.equals("txt")) {
            send(ex, 200, "text/plain; charset=GBK", GSON.toJson(state.data.get("version")).getBytes(Charset.forName("GBK")));
        } else if (Arrays.asList("png", "jpg", "jpeg", "gif", "webp", "bmp").contains(ext)) {
            byte[] up;
            synchronized (state) {
                up = state.uploads.get(path);
                pictures.add(path);
            }
            send(ex, 200, up != null && up.length > 0 && up[0] == (byte) 0xFF ? "image/jpeg" : "image/png", up != null ? up : MallMedia.solidPng(path));
        } else if (ext.equals("pdf")) {
            byte[] pdf = invoicePdf(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            send(ex, pdf == null ? 404 : 200, pdf == null ? "text/plain; charset=utf-8" : "application/pdf",
                    pdf == null ? "invoice not found".getBytes(StandardCharsets.UTF_8) : pdf);
        } else if (ext.equals("apk")) {
            boolean named = lower.equals(innerPath(s(state.data.getAsJsonObject("version"), "DOWNURL")));
            send(ex, named ? 200 : 404, named ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8",
                    named ? MallMedia.pdf(Arrays.asList("placeholder package")) : "package not found".getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject page = state.data.getAsJsonObject("webPages").getAsJsonObject(lower.substring(lower.lastIndexOf('/') + 1));
            String title = page != null ? s(page, "title") : "商城";
            String text = page != null ? s(page, "body") : "页面 " + path;
            send(ex, 200, "text/html; charset=utf-8", MallMedia.html(title, text).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The e-invoice of a received order that asked for one (InvoiceType 1). */
    private byte[] invoicePdf(String orderId) {
        synchronized (state) {
            for (JsonObject m : state.members) {
                for (JsonObject o : list(m, "Orders")) {
                    if (s(o, "OrderID").equals(orderId) && (int) d(o, "InvoiceType") == 1 && "RB".contains(s(o, "State"))) {
                        JsonObject inv = m.has("EInvoice") ? m.getAsJsonObject("EInvoice") : new JsonObject();
                        double amount = MallShop.goods(o) + d(o, "SendFee") - d(o, "DiscountMoney");
                        return MallMedia.pdf(new ArrayList<>(Arrays.asList("Electronic VAT Invoice", "Invoice No: EI" + orderId.substring(1),
                                "Order: " + orderId, "Buyer tax ID: " + s(inv, "NaShuiRenCode"), "Amount: CNY " + money(amount),
                                "Issued: " + dateTime(l(o, "ReceiveTime")))));
                    }
                }
            }
        }
        return null;
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
