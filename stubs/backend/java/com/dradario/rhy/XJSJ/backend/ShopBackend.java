// Stands in for the shop's HTTP backend, which can't be had: a small in-memory server on the JDK's
// com.sun.net.httpserver that answers the paths UrlsConstant names by doing the work on its own data.
package com.dradario.rhy.XJSJ.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * 商城后台的替身：路由表 path -> Api，表单/multipart/查询串参数，JSON 信封 {"status","msg","data"}，
 * 会话 cookie，短信验证码，上传文件，种子数据（shop-backend/seed.json）。
 * 新增一个接口：在某个 XxxApi.install(ShopBackend b) 里写 b.on("路径", r -> { ...; return ok(data); });
 * 并在 {@link #start()} 里调用它。
 */
public class ShopBackend {

    /** 一个接口：由请求和数据算出回答（JSON 信封，或 {@link Raw}）。 */
    public interface Api {
        Object handle(Req r) throws Exception;
    }

    /** 提前结束一个接口，回答 {"status":status,"msg":msg}。 */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** 非 JSON 的回答（网页、图片）。 */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** 上传的文件 */
    public static class Upload {
        public final String name, fileName, type;
        public final byte[] bytes;

        Upload(String name, String fileName, String type, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final int NOT_LOGGED_IN = -91;

    private final HttpServer server;
    private final Map<String, Api> routes = new LinkedHashMap<>();
    /** 种子数据（平台数据，只读） */
    public final JSONObject seed;
    /** 内存中的表：表名 -> 行 */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** 会话 id -> usersId */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** 手机号 -> {code, time}，短信网关发出的最后一条验证码 */
    private final Map<String, Object[]> smsCodes = new HashMap<>();
    /** 上传文件：URL 路径 -> 文件 */
    private final Map<String, Upload> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String baseUrl;

    private ShopBackend(HttpServer server, JSONObject seed) {
        this.server = server;
        this.seed = seed;
    }

    // ------------------------------------------------------------------ start / stop

    /** 在 127.0.0.1 的空闲端口上启动，装上全部接口。 */
    public static ShopBackend start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ShopBackend b = new ShopBackend(server, JSON.parseObject(
                    new String(resource("seed.json"), StandardCharsets.UTF_8), Feature.OrderedField));
            b.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            b.reset();
            AccountApi.install(b);
            HomeApi.install(b);
            MerchantApi.install(b);
            ShareApi.install(b);
            BrowseApi.install(b);
            WalletApi.install(b);
            ExtrasApi.install(b);
            ProfileApi.install(b);
            OrderApi.install(b);
            ShopPageApi.install(b);
            CircleApi.install(b);
            GoodsManageApi.install(b);
            SellerOrderApi.install(b);
            PromotionApi.install(b);
            ShopAdminApi.install(b);
            server.createContext("/", b::serve);
            server.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "shop-backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            log("started at " + b.baseUrl);
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** 各表回到只有种子数据：种子里的对象列表（如 areas）装进同名的表（测试类之间也用，别的测试类留下的数据不在了） */
    public synchronized void reset() {
        tables.clear();
        for (String name : seed.keySet()) {
            Object list = seed.get(name);
            if (list instanceof JSONArray && !((JSONArray) list).isEmpty() && ((JSONArray) list).get(0) instanceof JSONObject) {
                for (int i = 0; i < ((JSONArray) list).size(); i++) {
                    table(name).add(((JSONArray) list).getJSONObject(i).clone());
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** 形如 http://127.0.0.1:PORT/ ，UrlsConstant 在其后直接接路径 */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** 装一个接口，path 为 BASE_URL 之后的部分，如 "out/login" */
    public void on(String path, Api api) {
        routes.put(path, api);
    }

    // ------------------------------------------------------------------ data

    /** 一张内存表，没有就建 */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 表中第一行 key 等于 value 的，没有则 null */
    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.toString().equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** 表中 key 等于 value 的行数 */
    public int count(String table, String key, Object value) {
        int n = 0;
        for (JSONObject row : table(table)) {
            if (value != null && value.toString().equals(row.getString(key))) {
                n++;
            }
        }
        return n;
    }

    /** 表的下一个编号，从 1 开始 */
    public synchronized int nextId(String table) {
        int id = ids.getOrDefault(table, 0) + 1;
        ids.put(table, id);
        return id;
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** n 位随机数字 */
    public String digits(int n) {
        return randomOf("0123456789", n);
    }

    /** 由 chars 中的字符随机组成的 n 位串 */
    public String randomOf(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** 随机令牌（会话 id 等） */
    public String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    public static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ SMS

    /** 发短信：生成 6 位验证码，记下并打印在日志上（代替短信网关） */
    public synchronized String sendSms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis()});
        log("SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** 发给该手机号的最后一条验证码（测试读它），没有则 null */
    public synchronized String smsCode(String phone) {
        Object[] c = smsCodes.get(phone);
        return c == null ? null : (String) c[0];
    }

    /** 验证码是否与发给该手机的相符且未过 10 分钟；consume 为真时用后作废 */
    public synchronized boolean checkSms(String phone, String code, boolean consume) {
        Object[] c = smsCodes.get(phone);
        boolean ok = c != null && c[0].equals(code) && System.currentTimeMillis() - (Long) c[1] < 10 * 60 * 1000;
        if (ok && consume) {
            smsCodes.remove(phone);
        }
        return ok;
    }

    // ------------------------------------------------------------------ files

    /** 保存上传的文件，回答它在本服务器上的 URL */
    public synchronized String keep(Upload u) {
        String name = u.fileName == null ? "" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "");
        String path = "upload/" + nextId("upload") + "/" + (name.isEmpty() ? "file" : name);
        files.put(path, u);
        return baseUrl + path;
    }

    /** 种子里的图片名（shop-backend/pics/ 下）在本服务器上的 URL */
    public String picUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl + "pic/" + name;
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = ShopBackend.class.getClassLoader().getResourceAsStream("shop-backend/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    // ------------------------------------------------------------------ envelope

    public static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    public static JSONObject ok(Object data, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        return o;
    }

    public static JSONObject fail(int status, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", "");
        return o;
    }

    /** 有序的 JSON 对象：obj("k1", v1, "k2", v2, ...) */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ------------------------------------------------------------------ request

    /** 一次请求：参数（查询串 + 表单 + multipart 文本字段）、上传文件、会话 */
    public class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> uploads = new LinkedHashMap<>();
        final HttpExchange ex;
        String sid;

        Req(String path, HttpExchange ex) {
            this.path = path;
            this.ex = ex;
        }

        /** 参数值，去掉首尾空白，没有则 "" */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** 必填参数，空则回答 status 0 和 msg */
        public String need(String name, String msg) {
            String v = p(name);
            if (v.isEmpty()) {
                throw new Fail(0, msg);
            }
            return v;
        }

        /** 会话中的用户，没有则 null */
        public JSONObject userOrNull() {
            String usersId = sid == null ? null : sessions.get(sid);
            return usersId == null ? null : find("users", "usersId", usersId);
        }

        /** 会话中的用户；未登录回答 -91 */
        public JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            return u;
        }

        /** 为用户开一个新会话并发 cookie */
        public void login(JSONObject user) {
            if (sid != null) {
                sessions.remove(sid);
            }
            sid = token();
            sessions.put(sid, user.getString("usersId"));
            user.put("lip", ex.getRemoteAddress().getAddress().getHostAddress());
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly");
        }

        /** 结束会话 */
        public void logout() {
            if (sid != null) {
                sessions.remove(sid);
                sid = null;
            }
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        }
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Upload file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null) {
                send(ex, 200, file.type, file.bytes);
                return;
            }
            if (path.startsWith("pic/") && !path.contains("..")) {
                byte[] pic = resource("pics/" + path.substring(4));
                if (pic != null) {
                    send(ex, 200, URLConnection.guessContentTypeFromName(path), pic);
                    return;
                }
            }
            Api api = routes.get(path);
            if (api == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(path, ex);
            parse(r);
            Object answer;
            synchronized (this) {
                try {
                    answer = api.handle(r);
                } catch (Fail f) {
                    answer = fail(f.status, f.getMessage());
                }
            }
            if (answer instanceof Raw) {
                log(ex.getRequestMethod() + " " + path + " -> " + ((Raw) answer).type);
                send(ex, 200, ((Raw) answer).type, ((Raw) answer).body);
            } else {
                String json = JSON.toJSONString(answer);
                log(ex.getRequestMethod() + " " + path + " " + r.params.keySet() + " -> " + json);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void parse(Req r) throws IOException {
        HttpExchange ex = r.ex;
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                        r.sid = kv[1];
                    }
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) {
            return;
        }
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, param(type, "boundary"), r);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void decodeForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** 头部参数值，如 boundary=xxx 或 name="xxx" */
    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(name)) {
                String v = kv[1].trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary, Req r) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // 第一个分隔符前没有 CRLF
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String disposition = null, partType = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            String name = disposition == null ? null : param(disposition, "name");
            String fileName = disposition == null ? null : param(disposition, "filename");
            if (name != null) {
                if (fileName != null) {
                    if (partType == null || partType.equals("application/octet-stream")) {
                        String guess = URLConnection.guessContentTypeFromName(fileName);
                        partType = guess != null ? guess : "application/octet-stream";
                    }
                    r.uploads.put(name, new Upload(name, fileName, partType, data));
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }
}
