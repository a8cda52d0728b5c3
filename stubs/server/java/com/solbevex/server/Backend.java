/*
 * Stand-in for the app's backend, which is not available here: a replacement written from the
 * app's callers (the Retrofit services and the news feed). It answers the same paths with
 * HttpResult JSON {code, msg, data}, keeps users, codes, files, feedback and coins in memory and
 * loads its seed data from backend/users.json and backend/news.json on the classpath.
 */
package com.solbevex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {

    /** One account; public so tests can read it through userByPhone. */
    public static final class Account {
        public String user_id, phone, name, password, inviteCode, avatar, zfbAccount, oftenAddress;
        public Integer sex;
        public int coins;
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Integer> AWARDS = Map.of("limit_type", 50, "read", 5);
    private static final Map<String, Account> USERS = new LinkedHashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final List<Map<String, Object>> FEEDBACKS = new ArrayList<>();
    private static JsonArray channels;
    private static String base;
    private static int ids;

    private Backend() {
    }

    /** Starts the server once per JVM and returns its base url "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            return serve();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String serve() throws IOException {
        try (Reader users = resource("users.json"); Reader news = resource("news.json")) {
            List<Account> seed = GSON.fromJson(users, new TypeToken<List<Account>>() { }.getType());
            for (Account a : seed) USERS.put(a.phone, a);
            channels = GSON.fromJson(news, JsonObject.class).getAsJsonArray("channels");
        }
        ids = 10000 + USERS.size();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread so the dispatcher thread it creates does not keep the JVM alive
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    public static synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(FEEDBACKS);
    }

    public static synchronized int coins(String phone) {
        Account a = USERS.get(phone);
        return a == null ? 0 : a.coins;
    }

    public static synchronized Account userByPhone(String phone) {
        return USERS.get(phone);
    }

    private static Reader resource(String name) {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/" + name);
        if (in == null) throw new IllegalStateException("backend/" + name + " missing from the classpath");
        return new InputStreamReader(in, UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/")) {
                byte[] file;
                synchronized (Backend.class) {
                    file = FILES.get(path.substring(6));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        type == null ? "application/octet-stream" : type);
                return;
            }
            Object result;
            try {
                synchronized (Backend.class) {
                    result = route(path, ex, body);
                }
            } catch (RuntimeException e) {
                result = fail(400, "参数错误");
            }
            if (result == null) {
                send(ex, 404, GSON.toJson(fail(404, "接口不存在")).getBytes(UTF_8), "application/json; charset=utf-8");
            } else {
                send(ex, 200, GSON.toJson(result).getBytes(UTF_8), "application/json; charset=utf-8");
            }
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String path, HttpExchange ex, byte[] body) {
        String token = ex.getRequestHeaders().getFirst("token");
        Account me = token == null ? null : USERS.get(TOKENS.get(token));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        JsonObject json = multipart || body.length == 0 ? new JsonObject()
                : GSON.fromJson(new String(body, UTF_8), JsonObject.class);
        switch (path) {
            case "auth/login": {
                String t = str(json, "token");
                if (t == null || !t.startsWith("onekey:") || t.length() == 7) return fail(400, "一键登录失败");
                Account a = USERS.get(t.substring(7));
                if (a == null) a = create(t.substring(7));
                return login(a);
            }
            case "auth/password": {
                Account a = USERS.get(str(json, "account"));
                String password = str(json, "password");
                if (a == null || a.password == null || !a.password.equalsIgnoreCase(password)) {
                    return fail(400, "账号或密码错误");
                }
                return login(a);
            }
            case "user/info":
                return me == null ? unauthorized() : ok(info(me));
            case "user/update": {
                if (me == null) return unauthorized();
                if (str(json, "name") != null) me.name = str(json, "name");
                if (str(json, "avatar") != null) me.avatar = str(json, "avatar");
                if (str(json, "zfbAccount") != null) me.zfbAccount = str(json, "zfbAccount");
                if (str(json, "oftenAddress") != null) me.oftenAddress = str(json, "oftenAddress");
                if (str(json, "sex") != null) me.sex = json.get("sex").getAsInt();
                return ok(info(me));
            }
            case "user/code": {
                String phone = me != null ? me.phone : str(json, "phone");
                if (phone == null || phone.isEmpty()) return fail(400, "手机号不能为空");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                CODES.put(phone, code);
                System.out.println("SMS stand-in: code " + code + " for " + phone);
                return ok(null);
            }
            case "user/password": {
                if (me == null) return unauthorized();
                String code = CODES.get(me.phone);
                if (code == null || !code.equals(str(json, "verCode"))) return fail(400, "验证码错误");
                String password = str(json, "password");
                if (password == null || password.isEmpty()) return fail(400, "密码不能为空");
                CODES.remove(me.phone);
                me.password = password.toLowerCase();
                return ok(null);
            }
            case "file/upload":
            case "file/uploads": {
                List<Map<String, String>> saved = new ArrayList<>();
                String field = path.endsWith("s") ? "files" : "file";
                if (multipart) {
                    for (Multipart.Part p : Multipart.parse(type, body)) {
                        if (field.equals(p.name) && p.filename != null) saved.add(store(p));
                    }
                }
                if (saved.isEmpty()) return fail(400, "文件不能为空");
                return ok(field.equals("file") ? saved.get(0) : saved);
            }
            case "feedback": {
                Map<String, Object> f = new LinkedHashMap<>();
                for (String k : new String[]{"contents", "images", "userEmail", "userPhone"}) f.put(k, str(json, k));
                if (f.get("contents") == null || f.get("contents").toString().isEmpty()) return fail(400, "反馈内容不能为空");
                f.put("user", me == null ? null : me.phone);
                FEEDBACKS.add(f);
                return ok(null);
            }
            case "task/reward":
                return me == null ? unauthorized() : award(me, str(json, "taskType"));
            case "task/read":
                return me == null ? unauthorized() : award(me, "read");
            case "news/channels": {
                List<Map<String, String>> names = new ArrayList<>();
                for (JsonElement c : channels) names.add(Map.of("name", c.getAsJsonObject().get("name").getAsString()));
                return ok(names);
            }
            case "news/list": {
                String channel = query(ex, "channel"), city = query(ex, "city");
                for (JsonElement c : channels) {
                    JsonObject o = c.getAsJsonObject();
                    if (!o.get("name").getAsString().equals(channel)) continue;
                    // the channel's items without a city, and the local ones of the city asked
                    JsonArray list = new JsonArray();
                    for (JsonElement n : o.getAsJsonArray("list")) {
                        JsonElement at = n.getAsJsonObject().get("city");
                        if (at == null || at.getAsString().equals(city)) list.add(n);
                    }
                    return ok(list);
                }
                return ok(new JsonArray());
            }
            default:
                return null;
        }
    }

    private static Account create(String phone) {
        Account a = new Account();
        a.user_id = String.valueOf(++ids);
        a.phone = phone;
        a.name = phone;
        StringBuilder invite = new StringBuilder();
        for (int i = 0; i < 6; i++) invite.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        a.inviteCode = invite.toString();
        USERS.put(phone, a);
        return a;
    }

    private static Map<String, Object> login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a.phone);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", a.user_id);
        user.put("token", token);
        user.put("phone", a.phone);
        user.put("name", a.name);
        return ok(user);
    }

    private static Map<String, Object> info(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", a.phone);
        m.put("zfbAccount", a.zfbAccount);
        m.put("avatar", a.avatar);
        m.put("name", a.name);
        m.put("inviteCode", a.inviteCode);
        m.put("sex", a.sex);
        m.put("oftenAddress", a.oftenAddress);
        return m;
    }

    private static Map<String, Object> award(Account a, String taskType) {
        int count = AWARDS.getOrDefault(taskType == null ? "" : taskType, 10);
        a.coins += count;
        return ok(Map.of("awardList", List.of(Map.of("awardCount", count))));
    }

    private static Map<String, String> store(Multipart.Part p) {
        String key = (++ids) + "-" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(key, p.bytes);
        return Map.of("url", base + "/files/" + key);
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String query(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) return URLDecoder.decode(pair.substring(i + 1), UTF_8);
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> unauthorized() {
        return fail(401, "未登录");
    }
}
