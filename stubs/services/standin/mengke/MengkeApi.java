// Stand-in for the 萌客 platform's API (see the class comment).
package standin.mengke;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the 萌客 platform's API, the sign-in service the com.wellevan.sdk library calls
 * (the five /v3/api/... requests). It runs in-process on 127.0.0.1 (port 0: any free port) and
 * keeps everything in memory: 萌客 users by phone, their game accounts (one main account each, plus
 * the sub-accounts they create), 萌客 tokens and game tokens. Instead of texting an SMS code it
 * generates one and writes it to its log file, where tests read it. Every answer is the envelope
 * {code, msg, data, timestamp}, code 200 meaning success.
 */
public final class MengkeApi {

    private static final int OK = 200;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final Path log;
    private final Gson gson = new Gson();

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> adIds = new HashMap<>();
    private final Map<String, String> gameTokens = new HashMap<>();
    private int nextId = 10001;

    private static final class User {
        String phone;
        String token;
        final List<Map<String, Object>> accounts = new ArrayList<>();
    }

    private MengkeApi() throws IOException {
        log = Files.createTempFile("mengke-api", ".log");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/api/", this::handle);
        server.start();
        log("started on " + url());
    }

    public static MengkeApi start() {
        try {
            return new MengkeApi();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The host root to put in CommonConstants.BASE_URL.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Path log() {
        return log;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code this stand-in issued for the phone, read from its log (null if none).
     */
    public String lastCode(String phone) {
        String code = null;
        Matcher m = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)").matcher(readLog());
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public String readLog() {
        try {
            return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The 萌客 app's own sign-in of the phone's user: the 萌客 token the app holds and grants.
     */
    public synchronized String signIn(String phone) {
        User user = user(phone);
        log("signed in " + phone + " in the 萌客 app");
        return user.token;
    }

    /**
     * The game token the platform keeps for a game account.
     */
    public synchronized String gameToken(String authId) {
        return gameTokens.get(authId);
    }

    private synchronized void log(String line) {
        try {
            Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(new String(readAll(exchange), StandardCharsets.UTF_8));
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, Object> answer;
        synchronized (this) {
            log("POST " + path + " token=" + token + " " + params);
            answer = answer(path.substring("/v3/api/".length()), token, params);
            log("-> " + answer.get("code") + " " + answer.get("msg"));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String name, String token, Map<String, String> params) {
        String phone = params.get("phone");
        switch (name) {
            case "send_sms":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return envelope(400, "手机号格式错误", null);
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(phone, code);
                log("SMS code for " + phone + ": " + code);
                return envelope(OK, "验证码已发送", new HashMap<>());
            case "phone_code_login":
                String sent = phone == null ? null : smsCodes.get(phone);
                if (sent == null || !sent.equals(params.get("code"))) {
                    return envelope(400, "验证码错误", null);
                }
                smsCodes.remove(phone);
                return envelope(OK, "登录成功", single("token", user(phone).token));
            case "get_ad_id":
                String game = params.get("third_game_id");
                String adId = "";
                if (game != null && !game.isEmpty()) {
                    adId = adIds.computeIfAbsent(game, g -> String.valueOf(5000 + adIds.size() + 1));
                }
                return envelope(OK, "success", single("ad_id", adId));
            case "mkAuthUserLists":
            case "getAuthToken":
                User user = token == null ? null : usersByToken.get(token);
                if (user == null) {
                    return envelope(401, "登录已失效，请重新登录", null);
                }
                return "mkAuthUserLists".equals(name) ? envelope(OK, "success", user.accounts) : authToken(user, params);
            default:
                return envelope(404, "unknown api " + name, null);
        }
    }

    /**
     * With auth_id: the game token of that account of the user's. Without: a new sub-account.
     */
    private Map<String, Object> authToken(User user, Map<String, String> params) {
        String authId = params.get("auth_id");
        if (authId == null || authId.isEmpty()) {
            if (!"2".equals(params.get("auth_type"))) {
                return envelope(400, "auth_type错误", null);
            }
            Map<String, Object> account = account(user, "2");
            return envelope(OK, "创建成功", single("token", gameTokens.get(account.get("auth_id"))));
        }
        for (Map<String, Object> account : user.accounts) {
            if (authId.equals(account.get("auth_id"))) {
                return envelope(OK, "success", single("token", gameTokens.get(authId)));
            }
        }
        return envelope(400, "账号不存在", null);
    }

    private User user(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.phone = phone;
            user.token = "mk_" + hex();
            usersByPhone.put(phone, user);
            usersByToken.put(user.token, user);
            account(user, "1");
        }
        return user;
    }

    private Map<String, Object> account(User user, String authType) {
        int id = nextId++;
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("nickname", "1".equals(authType) ? "主号" : "小号" + user.accounts.size());
        account.put("account", "mk" + user.phone.substring(7) + "_" + (user.accounts.size() + 1));
        account.put("head_icon", "");
        account.put("auth_id", String.valueOf(id));
        account.put("user_id", String.valueOf(id));
        account.put("auth_type", authType);
        account.put("is_select", false);
        gameTokens.put(String.valueOf(id), "game_" + hex());
        user.accounts.add(account);
        log("account " + account.get("account") + " (auth_type " + authType + ") for " + user.phone);
        return account;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return data;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        envelope.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return envelope;
    }

    private static String hex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
