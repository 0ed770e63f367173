// Stand-in for the plug-in's account and payment backend (see the class comment).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the SDK's account and payment backend, a sign-in and billing service that is
 * not rebuilt here. It answers the plug-in's requests (a form POST to {@code /?ct=api&ac=<name>},
 * the fields NetCon sends, payloads encrypted as RequestUtils does) from state it keeps in memory,
 * serves the agreement, account-deletion and pay pages and the placeholder images, and "sends"
 * its SMS and e-mail codes to its log. Its content comes from content.json beside it. The pay
 * page records the order and answers unpaid: it never reports a payment.
 *
 * <p>In a test: {@code StandInBackend.start(0)}, then {@code KyzhSpDatas.BASEURL = backend.baseUrl()}.
 * Standalone: {@code main} with the port (default 8080).
 */
public class StandInBackend {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CODE_LINE = Pattern.compile("^(?:sms|mail) to (\\S+): code (\\d{6}) ");
    /** The API requests that need a logged-in token. */
    private static final Set<String> TOKEN_APIS = new HashSet<String>(Arrays.asList(
            "bindPhone", "unbindPhone", "verify", "pushRole", "bindEmail", "unBindEmail", "ball", "userCenter",
            "payhistory", "news", "newsDetail", "service", "gift", "getGift", "coupon", "getCoupon", "userInfo",
            "sendEmailCode", "create_small", "small_list", "wallet"));

    private final HttpServer server;
    private final String base;
    private final JsonObject content;
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = new ArrayList<String>();

    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private final Map<String, String> giftCodes = new HashMap<String, String>();
    private final Map<String, Integer> couponsLeft = new HashMap<String, Integer>();
    private int nextUid = 10001;
    private int seq;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        content = JsonParser.parseString(new String(resource("content.json"), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : content.getAsJsonArray("users")) {
            Map<String, String> u = Wire.GSON.fromJson(e, Wire.STRING_MAP);
            nextUid = Math.max(nextUid, Integer.parseInt(u.get("uid")) + 1);
            users.put(u.get("uid"), withDefaults(u));
        }
        for (JsonElement e : content.getAsJsonArray("orders")) {
            orders.add(Wire.GSON.<Map<String, String>>fromJson(e, Wire.STRING_MAP));
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the stand-in on 127.0.0.1 at that port (0: any free port). */
    public static StandInBackend start(int port) {
        try {
            StandInBackend backend = new StandInBackend(port);
            // The server's own dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(backend.server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            backend.log("listening on " + backend.base);
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    /** What KyzhSpDatas.BASEURL is set to: {@code http://127.0.0.1:<port>}, no trailing slash. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Its log lines; the SMS and e-mail it sends are among them. */
    public synchronized List<String> log() {
        return new ArrayList<String>(log);
    }

    /** The last code it sent to that phone number or e-mail address, read from its log; null if none. */
    public synchronized String lastCode(String phoneOrEmail) {
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = CODE_LINE.matcher(log.get(i));
            if (m.find() && m.group(1).equals(phoneOrEmail)) {
                return m.group(2);
            }
        }
        return null;
    }

    /** The roles pushed so far: the pushRole payload plus the uid of its token. */
    public synchronized List<Map<String, String>> roles() {
        return copies(roles);
    }

    /** The orders: the history from content.json, then each one the pay page recorded. */
    public synchronized List<Map<String, String>> orders() {
        return copies(orders);
    }

    /** A copy of that user's fields (uid, user_name, passwd, mobile, email, idcard_verify, deleted...), or null. */
    public synchronized Map<String, String> user(String userName) {
        Map<String, String> u = byName(userName);
        return u == null ? null : new LinkedHashMap<String, String>(u);
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("[stand-in backend] " + line);
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = Wire.params(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String ct = q.get("ct");
            byte[] file = path.matches("/static/[^/]+") ? resource(path.substring(1)) : null;
            String html = "text/html; charset=utf-8";
            synchronized (this) {
                if ("api".equals(ct)) {
                    Map<String, String> form = Wire.params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                    Object answer = api(String.valueOf(q.get("ac")), form);
                    send(ex, 200, "application/json; charset=utf-8", Wire.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                } else if ("h5pay".equals(ct)) {
                    send(ex, 200, html, payPage(q));
                } else if ("zhanwu".equals(ct) && "userdelete".equals(q.get("ac"))) {
                    send(ex, 200, html, deletePage(q));
                } else if (file != null) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : html, file);
                } else if ("/".equals(path) && q.isEmpty()) {
                    send(ex, 200, html, page("Stand-in backend", "<p>Stand-in backend</p>", ""));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] resource(String name) {
        try (InputStream in = StandInBackend.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ----------------------------------------------------------------------------------- API

    private Map<String, Object> api(String ac, Map<String, String> form) {
        Map<String, String> d = form.containsKey("data") ? Wire.decrypt(form.get("data")) : null;
        if (d == null) {
            d = new HashMap<String, String>();
        }
        Map<String, Object> answer = TOKEN_APIS.contains(ac) ? withToken(ac, form, d) : open(ac, form, d);
        log("api " + ac + ": " + answer.get("code") + " " + answer.get("message"));
        return answer;
    }

    /** The requests that need no token. */
    private Map<String, Object> open(String ac, Map<String, String> f, Map<String, String> d) {
        Map<String, String> u;
        String err;
        switch (ac) {
            case "login":
                u = byName(d.get("user_name"));
                if (u == null || !u.get("passwd").equals(d.get("passwd"))) {
                    return fail("账号或密码错误");
                }
                if ("1".equals(u.get("deleted"))) {
                    return fail("账号已注销");
                }
                return loginAnswer(u, "", "登录成功");
            case "register":
                if (byName(d.get("user_name")) != null) {
                    return fail("账号已存在");
                }
                return loginAnswer(newUser(d.get("user_name"), d.get("passwd")), "", "注册成功");
            case "guest":
                String name;
                do {
                    name = "g" + digits(6);
                } while (byName(name) != null);
                String passwd = digits(8);
                return loginAnswer(newUser(name, passwd), passwd, "登录成功");
            case "smsLogin":
                err = checkCode("sms", d.get("phone"), "3", d.get("code"), d.get("sessionid"));
                if (err != null) {
                    return fail(err);
                }
                u = byMobile(d.get("phone"));
                if (u == null) {
                    u = newUser(d.get("phone"), digits(8));
                    u.put("mobile", d.get("phone"));
                    u.put("mobile_verify", "1");
                }
                return loginAnswer(u, "", "登录成功");
            case "appLogin":
                u = users.get(d.get("uid"));
                if (u == null || "1".equals(u.get("deleted"))) {
                    return fail("账号不存在");
                }
                return loginAnswer(u, "", "登录成功");
            case "changePassword":
                err = checkCode("sms", d.get("phone"), "2", d.get("code"), d.get("sessionid"));
                if (err != null) {
                    return fail(err);
                }
                u = byMobile(d.get("phone"));
                if (u == null) {
                    return fail("该手机号未绑定账号");
                }
                u.put("passwd", d.get("passwd"));
                return ok("密码修改成功", null);
            case "sendSms":
                return ok("发送成功", newSession("sms", f.get("phone"), f.get("type")));
            case "country_num":
                // Open to all: the area-code picker is on the login screen too, before any token.
                return list(content.getAsJsonArray("country_num"));
            default:
                return fail("unknown api " + ac);
        }
    }

    /** The requests of a logged-in user: a missing or unknown token is answered "请先登录". */
    private Map<String, Object> withToken(String ac, Map<String, String> f, Map<String, String> d) {
        String token = f.get("token");
        Map<String, String> u = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        if (u == null) {
            return fail("请先登录");
        }
        String uid = u.get("uid");
        String err;
        switch (ac) {
            case "bindPhone":
            case "unbindPhone":
                boolean bind = "bindPhone".equals(ac);
                err = checkCode("sms", d.get("phone"), bind ? "1" : "2", d.get("code"), d.get("sessionid"));
                if (err != null) {
                    return fail(err);
                }
                u.put("mobile", bind ? d.get("phone") : "");
                u.put("mobile_verify", bind ? "1" : "0");
                return ok(bind ? "绑定成功" : "解绑成功", null);
            case "bindEmail":
            case "unBindEmail":
                // The e-mail address comes under the key "phone".
                boolean bindMail = "bindEmail".equals(ac);
                err = checkCode("mail", d.get("phone"), "", d.get("code"), d.get("sessionid"));
                if (err != null) {
                    return fail(err);
                }
                u.put("email", bindMail ? d.get("phone") : "");
                u.put("email_verify", bindMail ? "1" : "0");
                return ok(bindMail ? "绑定成功" : "解绑成功", null);
            case "sendEmailCode":
                return ok("发送成功", newSession("mail", f.get("email"), ""));
            case "verify":
                if (d.get("idcard") == null || d.get("idcard").length() != 18) {
                    return fail("身份证号码有误");
                }
                u.put("idcard_verify", "1");
                return ok("实名认证成功", null);
            case "pushRole":
                Map<String, String> role = new LinkedHashMap<String, String>(d);
                role.put("uid", uid);
                roles.add(role);
                return ok("上传成功", null);
            case "userInfo":
                Map<String, String> info = new LinkedHashMap<String, String>();
                info.put("username", u.get("user_name"));
                info.put("uid", uid);
                return ok("获取成功", Wire.encrypt(Wire.GSON.toJson(info)));
            case "ball":
            case "userCenter":
                Map<String, String> user = new LinkedHashMap<String, String>();
                for (String k : new String[]{"email", "email_verify", "head", "idcard_verify", "mobile", "mobile_verify",
                        "pet_name", "user_name"}) {
                    user.put(k, u.get(k));
                }
                Map<String, Object> ball = new LinkedHashMap<String, Object>();
                ball.put("user", user);
                ball.put("nav", content.getAsJsonArray("ball".equals(ac) ? "ball_nav" : "center_nav"));
                return ok("获取成功", Wire.encrypt(Wire.GSON.toJson(ball)));
            case "payhistory":
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                double total = 0;
                for (Map<String, String> o : orders) {
                    if (uid.equals(o.get("uid"))) {
                        Map<String, String> row = new LinkedHashMap<String, String>();
                        row.put("oid", o.get("oid"));
                        row.put("money", o.get("amount"));
                        row.put("payment", o.get("payment"));
                        row.put("order_time", o.get("order_time"));
                        row.put("icon", o.get("icon"));
                        row.put("status", o.get("status"));
                        rows.add(row);
                        total += Double.parseDouble(o.get("amount"));
                    }
                }
                Map<String, Object> history = new LinkedHashMap<String, Object>();
                history.put("num", String.valueOf(rows.size()));
                history.put("money", String.format("%.2f", total));
                history.put("p", 1);
                history.put("max_p", 1);
                history.put("list", rows);
                return ok("获取成功", history);
            case "news":
                JsonArray news = new JsonArray();
                for (JsonElement e : content.getAsJsonArray("news")) {
                    news.add(newsItem(e.getAsJsonObject()));
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("p", 1);
                page.put("max_p", 1);
                page.put("list", news);
                return ok("获取成功", page);
            case "newsDetail":
                JsonObject item = find("news", f.get("id"));
                return item == null ? fail("资讯不存在") : ok("获取成功", newsItem(item));
            case "service":
                return ok("获取成功", content.getAsJsonObject("service"));
            case "gift":
                return list(content.getAsJsonArray("gifts"));
            case "getGift":
                if (find("gifts", f.get("id")) == null) {
                    return fail("礼包不存在");
                }
                String key = uid + "/" + f.get("id");
                if (!giftCodes.containsKey(key)) {
                    giftCodes.put(key, "GIFT-" + digits(4) + "-" + digits(4));
                    log("gift " + f.get("id") + " to uid " + uid + ": " + giftCodes.get(key));
                }
                return ok("领取成功", giftCodes.get(key));
            case "coupon":
                JsonArray coupons = new JsonArray();
                for (JsonElement e : content.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("num", String.valueOf(couponsLeft(uid, c)));
                    coupons.add(c);
                }
                return list(coupons);
            case "getCoupon":
                JsonObject coupon = find("coupons", f.get("id"));
                if (coupon == null) {
                    return fail("代金券不存在");
                }
                int left = couponsLeft(uid, coupon);
                if (left <= 0) {
                    return fail("代金券已领完");
                }
                couponsLeft.put(uid + "/" + f.get("id"), left - 1);
                return ok("领取成功", null);
            case "create_small":
                Map<String, String> main = mainOf(u);
                int n = 1;
                for (Map<String, String> s : users.values()) {
                    n += main.get("uid").equals(s.get("main")) ? 1 : 0;
                }
                Map<String, String> small = newUser(main.get("user_name") + "_" + n, digits(8));
                small.put("main", main.get("uid"));
                small.put("appid", f.get("appid"));
                small.put("idcard_verify", main.get("idcard_verify"));
                small.put("token", newToken(small.get("uid")));
                return ok("创建成功", null);
            case "small_list":
                Map<String, String> owner = mainOf(u);
                List<Map<String, Object>> smalls = new ArrayList<Map<String, Object>>();
                smalls.add(smallRow(owner, f.get("appid"), 1, owner == u ? token : newToken(owner.get("uid"))));
                for (Map<String, String> s : users.values()) {
                    if (owner.get("uid").equals(s.get("main")) && Objects.equals(f.get("appid"), s.get("appid"))
                            && !"1".equals(s.get("deleted"))) {
                        smalls.add(smallRow(s, f.get("appid"), 0, s.get("token")));
                    }
                }
                return list(Wire.GSON.toJsonTree(smalls).getAsJsonArray());
            case "wallet":
                Map<String, String> wallet = new LinkedHashMap<String, String>();
                wallet.put("coin", u.containsKey("coin") ? u.get("coin") : "0");
                wallet.put("bind", u.containsKey("bind") ? u.get("bind") : "0");
                wallet.put("face", u.get("head"));
                wallet.put("pay_refer", base + "/");
                return ok("获取成功", wallet);
            default:
                return fail("unknown api " + ac);
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", 1);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = ok(message, null);
        m.put("code", 0);
        return m;
    }

    /** A Codes answer: the whole list on one page. */
    private static Map<String, Object> list(JsonArray data) {
        Map<String, Object> m = ok("获取成功", data);
        m.put("p", 1);
        m.put("max_p", 1);
        return m;
    }

    /** A login answer: data is the encrypted AccountLogin, with a new token for the user. */
    private Map<String, Object> loginAnswer(Map<String, String> u, String passwd, String message) {
        Map<String, Object> login = new LinkedHashMap<String, Object>();
        login.put("user_name", u.get("user_name"));
        login.put("passwd", passwd);
        login.put("idcard_verify", Integer.parseInt(u.get("idcard_verify")));
        login.put("login_uid", u.get("uid"));
        login.put("token", newToken(u.get("uid")));
        return ok(message, Wire.encrypt(Wire.GSON.toJson(login)));
    }

    // --------------------------------------------------------------------------------- pages

    private byte[] payPage(Map<String, String> q) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("oid", "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (100 + ++seq));
        for (String k : new String[]{"uid", "appid", "cporderid", "serverid", "charid", "extinfo", "amount", "sign", "imei",
                "paycanal", "sdk"}) {
            order.put(k, q.get(k));
        }
        order.put("payment", "");
        order.put("order_time", LocalDateTime.now().format(TIME));
        order.put("icon", base + "/static/pay.png");
        order.put("status", "未支付");
        orders.add(order);
        log("order " + order.get("oid") + " for uid " + q.get("uid") + ": " + q.get("amount") + " 未支付");
        return page("收银台", "<p>订单 " + order.get("oid") + "</p><p>金额 " + html(q.get("amount"))
                + " 元</p><p>待支付(备用后台不收款)</p>", "alert(\"order" + order.get("oid") + "\");");
    }

    private byte[] deletePage(Map<String, String> q) {
        String token = q.get("token");
        Map<String, String> u = token == null ? null : users.get(tokens.get(token));
        if (u == null) {
            return page("账号注销", "<p>登录已失效</p>", "alert(\"登录已失效,请重新登录\");");
        }
        if (!"1".equals(q.get("confirm"))) {
            return page("账号注销", "<p>注销账号 " + html(u.get("user_name")) + " 后将无法再登录,数据不可恢复。</p>"
                    + "<button onclick=\"location.href += '&confirm=1'\">确认注销</button>", "");
        }
        u.put("deleted", "1");
        tokens.values().removeIf(u.get("uid")::equals);
        log("account " + u.get("user_name") + " (uid " + u.get("uid") + ") deleted");
        return page("账号注销", "<p>账号已注销</p>", "alert(\"注销成功\");");
    }

    private static byte[] page(String title, String body, String script) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body
                + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // --------------------------------------------------------------------------------- state

    private Map<String, String> withDefaults(Map<String, String> fields) {
        Map<String, String> u = new LinkedHashMap<String, String>();
        u.put("pet_name", "玩家" + fields.get("uid"));
        u.put("head", base + "/static/head.png");
        for (String k : new String[]{"mobile", "email"}) {
            u.put(k, "");
        }
        for (String k : new String[]{"mobile_verify", "email_verify", "idcard_verify", "deleted"}) {
            u.put(k, "0");
        }
        u.put("reg_time", "2024-01-01 00:00:00");
        u.putAll(fields);
        return u;
    }

    private Map<String, String> newUser(String name, String passwd) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("uid", String.valueOf(nextUid++));
        fields.put("user_name", name);
        fields.put("passwd", passwd);
        fields.put("reg_time", LocalDateTime.now().format(TIME));
        Map<String, String> u = withDefaults(fields);
        users.put(u.get("uid"), u);
        log("account " + name + " (uid " + u.get("uid") + ") created");
        return u;
    }

    /** The latest user of that name, deleted or not. */
    private Map<String, String> byName(String name) {
        Map<String, String> found = null;
        for (Map<String, String> u : users.values()) {
            found = u.get("user_name").equals(name) ? u : found;
        }
        return found;
    }

    private Map<String, String> byMobile(String phone) {
        for (Map<String, String> u : users.values()) {
            if (u.get("mobile").equals(phone) && !"1".equals(u.get("deleted"))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, String> mainOf(Map<String, String> u) {
        return u.containsKey("main") ? users.get(u.get("main")) : u;
    }

    private static Map<String, Object> smallRow(Map<String, String> u, String appid, int zhu, String token) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("uid", u.get("uid"));
        row.put("user_name", u.get("user_name"));
        row.put("pid", zhu == 1 ? "0" : u.get("main"));
        row.put("appid", appid);
        row.put("reg_time", u.get("reg_time"));
        row.put("zhu", zhu);
        row.put("token", token);
        return row;
    }

    private String newToken(String uid) {
        String token = "tk_" + digits(16) + Long.toHexString(random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    /** Sends a new code to the target (the log is its SMS and mail) and returns the session id. */
    private String newSession(String kind, String target, String type) {
        Map<String, String> s = new HashMap<String, String>();
        s.put("kind", kind);
        s.put("target", target);
        s.put("type", type);
        s.put("code", digits(6));
        String id = "s" + ++seq;
        sessions.put(id, s);
        log(kind + " to " + target + ": code " + s.get("code") + " (session " + id + ")");
        return id;
    }

    /** Null when the code is the one that session sent to that target, else the reason. */
    private String checkCode(String kind, String target, String type, String code, String sessionId) {
        Map<String, String> s = sessionId == null ? null : sessions.get(sessionId);
        if (s == null || !s.get("kind").equals(kind) || !Objects.equals(s.get("target"), target)
                || !Objects.equals(s.get("type"), type)) {
            return "请先获取验证码";
        }
        return s.get("code").equals(code) ? null : "验证码错误";
    }

    private int couponsLeft(String uid, JsonObject coupon) {
        Integer left = couponsLeft.get(uid + "/" + coupon.get("id").getAsString());
        return left != null ? left : Integer.parseInt(coupon.get("num").getAsString());
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : content.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A news item as the client reads it: content is the Base64 of its HTML. */
    private static JsonObject newsItem(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("content", Base64.getEncoder().encodeToString(
                item.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
        return copy;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static List<Map<String, String>> copies(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : list) {
            out.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(m)));
        }
        return out;
    }
}
