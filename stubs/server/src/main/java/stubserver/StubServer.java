/*
 * Stand-in for the shop's HTTP JSON backend, which can't be had here: a small working replacement
 * on 127.0.0.1 that keeps its state in memory, seeded from stubserver/seed.json. It serves by path
 * alone (the app's Http swaps the scheme and host of every URL for this server's base URL) and
 * answers {code, message, payload}: 200 = done, 202 = unknown token, any other code = refused.
 * This class is the core: routing, request parsing, answers, token check, paging, seed, files.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refusal, answered as {code, message, payload: null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** Answers a request with an envelope (JsonObject), a Binary, or null for "not found". */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Binary(String type, byte[] data) {
    }

    private final int requestedPort;
    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject settings;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Orders orders;

    public StubServer(int port) {
        requestedPort = port;
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
        times(seed, System.currentTimeMillis());
        settings = sub(seed, "settings");
        sub(seed, "files").entrySet().forEach(e -> files.put(e.getKey(), solidPng(Color.decode(e.getValue().getAsString()))));
        for (String name : seed.keySet()) {
            if (seed.get(name).isJsonArray()) {
                List<JsonObject> rows = table(name);
                seed.getAsJsonArray(name).forEach(e -> rows.add(e.getAsJsonObject()));
            }
        }
        on("POST /api/common/file/upload", this::upload);
        on("GET /files/*", r -> files.containsKey(r.tail) ? new Binary(type(r.tail), files.get(r.tail)) : null);
        new AuthAndStore(this);
        new Products(this);
        orders = new Orders(this);
        new ClerksAndMembers(this);
        new Marketing(this);
        new LiveAndTraffic(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.baseUrl());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The code drawn in the last captcha image served for this id (null if none). */
    public synchronized String captchaCode(String captchaId) {
        return captchas.get(captchaId);
    }

    /** The live rows of a table, as the app reads them (plus the server's own fields). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Registers a handler for "METHOD /path"; a path ending in "/*" takes any last segment. */
    void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            Handler h = routes.get(method + " " + path);
            if (h == null) h = routes.get(method + " " + path.substring(0, path.lastIndexOf('/') + 1) + "*");
            Object out = null;
            try {
                if (h != null) {
                    Req r = new Req(ex);
                    synchronized (this) {
                        try {
                            out = h.handle(r);
                        } catch (Fail f) {
                            out = answer(f.code, f.getMessage(), null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
                return;
            }
            if (out == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            } else if (out instanceof Binary b) {
                send(ex, 200, b.type(), b.data());
            } else {
                String base = baseUrl();
                String json = GSON.toJson(out).replace("\"/files/", "\"" + base + "/files/").replace(",/files/", "," + base + "/files/");
                send(ex, 200, "application/json; charset=UTF-8", json.getBytes(UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- requests ------------------------------------------------------------------------------

    /** One request: query, form, multipart text and JSON body members merged into one object. */
    static final class Req {
        final String method, path, tail;
        final JsonObject in = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            tail = decode(path.substring(path.lastIndexOf('/') + 1));
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.contains("json")) {
                JsonElement json = JsonParser.parseString(new String(body, UTF_8));
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
            } else {
                form(new String(body, UTF_8));
            }
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!key.isEmpty()) in.addProperty(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary).getBytes(UTF_8);
            int at = indexOf(body, mark, 0);
            while (at >= 0) {
                int start = at + mark.length + 2;
                int next = indexOf(body, mark, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name"), fileName = attribute(head, "filename");
                if (name != null && fileName == null) in.addProperty(name, new String(data, UTF_8));
                if (name != null && fileName != null) {
                    in.addProperty(name, fileName);
                    files.put(name, data);
                }
                at = next;
            }
        }

        private static String attribute(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, UTF_8);
        }

        String str(String key) {
            return StubServer.str(in, key);
        }

        long lng(String key) {
            return StubServer.lng(in, key);
        }

        int num(String key, int fallback) {
            return has(key) ? (int) StubServer.dbl(in, key) : fallback;
        }

        boolean bool(String key) {
            return StubServer.bool(in, key);
        }

        boolean has(String key) {
            return !str(key).isEmpty();
        }

        JsonObject obj(String key) {
            return sub(in, key);
        }

        JsonArray arr(String key) {
            return list(in, key);
        }
    }

    // ---- accounts, stores, rows ----------------------------------------------------------------

    /** The account whose login token the request carries; else code 202. */
    JsonObject account(Req r) {
        String token = r.str("token");
        for (JsonObject a : table("accounts")) if (!token.isEmpty() && token.equals(str(a, "token"))) return a;
        throw new Fail(202, "登录已失效，请重新登录");
    }

    /** A boss's own store, or for staff the store of parentShopId; null when there is none. */
    JsonObject storeOf(JsonObject account) {
        long parent = lng(account, "parentShopId");
        for (JsonObject s : table("stores")) {
            if (parent == 0 ? lng(s, "userId") == lng(account, "id") : lng(s, "id") == parent) return s;
        }
        return null;
    }

    /** The store of the request's token. */
    JsonObject store(Req r) {
        JsonObject store = storeOf(account(r));
        if (store == null) throw new Fail(201, "请先创建店铺");
        return store;
    }

    /** A store as the app reads it (BusinessMessageModel; order "store"). */
    JsonObject storeView(JsonObject store) {
        JsonObject v = without(store, "userId", "isOpen", "flow", "quota", "quotaLink");
        JsonObject category = find("storeCategories", lng(store, "storeCategoryId"));
        v.addProperty("storeCategoryName", category == null ? "" : str(category, "name"));
        return v;
    }

    JsonObject find(String table, long id) {
        for (JsonObject row : table(table)) if (lng(row, "id") == id) return row;
        return null;
    }

    /** A row of the given store, or a refusal "<what>不存在". */
    JsonObject mine(String table, long id, JsonObject store, String what) {
        JsonObject row = find(table, id);
        if (row == null || lng(row, "storeId") != lng(store, "id")) throw new Fail(201, what + "不存在");
        return row;
    }

    List<JsonObject> ofStore(String table, JsonObject store) {
        return table(table).stream().filter(row -> lng(row, "storeId") == lng(store, "id")).toList();
    }

    long nextId(String table) {
        return table(table).stream().mapToLong(row -> lng(row, "id")).max().orElse(0) + 1;
    }

    // ---- upload --------------------------------------------------------------------------------

    private Object upload(Req r) {
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) throw new Fail(201, "请选择要上传的文件");
        String file = r.str("file").toLowerCase(), ext = file.substring(Math.max(0, file.lastIndexOf('.')));
        String name = "u" + (table("uploads").size() + 1) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".png");
        files.put(name, data);
        String url = baseUrl() + "/files/" + name;
        table("uploads").add(obj("name", name, "url", url, "fileType", r.str("fileType"), "size", data.length));
        return ok("上传成功", obj("url", url));
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) image.setRGB(x, y, color.getRGB());
        return png(image);
    }

    // ---- seed ----------------------------------------------------------------------------------

    private static final Pattern NOW = Pattern.compile("@now(?:([+-]\\d+)([mhd]))?");

    /** Seed times are written "@now", "@now-3d", "@now+2h"; they become epoch milliseconds. */
    private static void times(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Long t = time(a.get(i), now);
                if (t != null) a.set(i, GSON.toJsonTree(t)); else times(a.get(i), now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                Long t = time(o.get(k), now);
                if (t != null) o.addProperty(k, t); else times(o.get(k), now);
            }
        }
    }

    private static Long time(JsonElement e, long now) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return null;
        Matcher m = NOW.matcher(e.getAsString());
        if (!m.matches()) return null;
        if (m.group(1) == null) return now;
        long unit = switch (m.group(2)) { case "m" -> 60_000L; case "h" -> 3_600_000L; default -> 86_400_000L; };
        return now + Long.parseLong(m.group(1)) * unit;
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long lng(JsonObject o, String key) {
        return (long) dbl(o, key);
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s.equals("true") || s.equals("1");
    }

    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonElement tree(Object value) {
        return value == null ? JsonNull.INSTANCE : value instanceof JsonElement e ? e : GSON.toJsonTree(value);
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        return o;
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    static JsonObject answer(int code, String message, Object payload) {
        return obj("code", code, "message", message, "payload", payload);
    }

    static JsonObject ok(Object payload) {
        return answer(200, "操作成功", payload);
    }

    static JsonObject ok(String message, Object payload) {
        return answer(200, message, payload);
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    /** Rows sorted by a time (or id) field, newest first. */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject row) -> lng(row, key)).thenComparingLong(row -> lng(row, "id")).reversed());
        return sorted;
    }

    /** The page asked for by pageNum (or the given key, from 1) and pageSize (default 10). */
    static <T> List<T> page(List<T> rows, Req r, String pageKey) {
        int size = Math.max(1, r.num("pageSize", 10));
        int from = (Math.max(1, r.num(pageKey, 1)) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** {pageNum, pageSize, list} */
    static JsonObject pageOf(List<JsonObject> rows, Req r) {
        return obj("pageNum", Math.max(1, r.num("pageNum", 1)), "pageSize", Math.max(1, r.num("pageSize", 10)), "list", page(rows, r, "pageNum"));
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long startOfMonth() {
        return LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A date as the app sends it ("yyyy-MM-dd", or epoch milliseconds) in epoch milliseconds. */
    static long date(String text, String what) {
        try {
            return text.matches("\\d{9,}") ? Long.parseLong(text)
                    : LocalDate.parse(text.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new Fail(201, "请选择" + what);
        }
    }
}
