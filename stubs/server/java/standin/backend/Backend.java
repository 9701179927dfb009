/*
 * Stand-in for the app's backend server (not to be had here): a small working replacement that the
 * tests and the start command run in-process on 127.0.0.1. It keeps what the app posts in memory and
 * answers every call from that data in the JSON shape of the app's result classes:
 * {"status": 1, "msg": "...", "data": ...}. The calls live in one file per area (CoreCalls, AccountCalls...).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Backend {

    /** Status the app reads as success (MyCallback), and as "session ended". */
    public static final int OK = 1;
    public static final int SESSION_END = 1000;

    /** A call's answer: the "data" of the result. Throw Fail for another status. */
    public interface Call {
        JsonElement answer(Request request) throws Fail;
    }

    public static final class Fail extends Exception {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        public Fail(String msg) {
            this(0, msg);
        }
    }

    /** One posted call: its body, and the account its sessionId names (null when none). */
    public static final class Request {
        public final String path;
        public final JsonObject body;
        public final JsonObject user;
        public final Map<String, byte[]> files;

        Request(String path, JsonObject body, JsonObject user, Map<String, byte[]> files) {
            this.path = path;
            this.body = body;
            this.user = user;
            this.files = files;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String name, int otherwise) {
            return (int) lng(name, otherwise);
        }

        public long lng(String name, long otherwise) {
            String s = str(name);
            try {
                return s == null || s.isEmpty() ? otherwise : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public String need(String name) throws Fail {
            String s = str(name);
            if (s == null || s.trim().isEmpty()) {
                throw new Fail(name + " is required");
            }
            return s;
        }
    }

    private static Backend running;

    public final Gson gson = new Gson();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);
    private HttpServer server;
    private String base;

    /** The server of this process, started on first use (port: system property folk.backend.port, else 8080). */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            Backend b = new Backend();
            b.listen(Integer.getInteger("folk.backend.port", 8080));
            running = b;
        }
        // The host may load the app (and this class) afresh for tests of another configuration: the
        // app of this load talks to the server of this load.
        System.setProperty("folk.server", running.base);
        return running;
    }

    Backend() {
        CoreCalls.register(this);
        AccountCalls.register(this);
        GroupCalls.register(this);
        SafetyCalls.register(this);
        CaseworkCalls.register(this);
        ContentCalls.register(this);
        ServiceCalls.register(this);
        MessagingCalls.register(this);
        seed(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8));
        CoreCalls.seeded(this);
    }

    private void listen(int port) throws IOException {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException taken) {
            // another load of this class (or another run) holds the port: any free port
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/backend/";
        System.setProperty("folk.server", base);
    }

    /** http://127.0.0.1:PORT/backend/ */
    public String base() {
        return base;
    }

    private void seed(InputStreamReader reader) {
        JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                save(table.getKey(), row.getAsJsonObject());
            }
        }
    }

    // ---- calls ----

    /** A call that needs a live session. */
    public void on(String path, Call call) {
        calls.put(path, call);
    }

    /** A call that anyone may make (login, register, codes...). */
    public void open(String path, Call call) {
        calls.put(path, call);
        open.put(path, true);
    }

    public String login(JsonObject account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        return session;
    }

    public void logout(String session) {
        if (session != null) {
            sessions.remove(session);
        }
    }

    // ---- store ----

    public synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds the row (giving it an "id" when it has none) or replaces the row with its id. */
    public JsonObject save(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull()) {
            row.addProperty("id", nextId());
        }
        List<JsonObject> rows = rows(table);
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("id").getAsString().equals(row.get("id").getAsString())) {
                    rows.set(i, row);
                    return row;
                }
            }
            rows.add(row);
        }
        return row;
    }

    /** The first row whose field equals the value (compared as text). */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : where(table, field, value)) {
            return row;
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        List<JsonObject> rows = rows(table);
        synchronized (rows) {
            for (JsonObject row : rows) {
                JsonElement e = row.get(field);
                if (e != null && !e.isJsonNull() && e.isJsonPrimitive() && e.getAsString().equals(value)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    public boolean delete(String table, String field, String value) {
        List<JsonObject> gone = where(table, field, value);
        rows(table).removeAll(gone);
        return !gone.isEmpty();
    }

    /** The part of a list that the call's offset/size (or pageNum/pageSize, page/rows) asks for, newest first. */
    public JsonArray page(List<JsonObject> rows, Request request) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        int size = request.num("size", request.num("pageSize", request.num("rows", request.num("limit", 20))));
        int offset = request.num("offset", -1);
        if (offset < 0) {
            int pageNum = request.num("pageNum", request.num("page", 1));
            offset = Math.max(0, pageNum - 1) * size;
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** A page of the rows (see page) with the offset of the next page, 0 when this is the last: {name: [...], "offset": n}. */
    public JsonObject listPage(List<JsonObject> rows, Request request, String name) {
        JsonArray list = page(rows, request);
        int next = Math.max(0, request.num("offset", 0)) + list.size();
        JsonObject out = new JsonObject();
        out.add(name, list);
        out.addProperty("offset", list.size() > 0 && next < rows.size() ? next : 0);
        return out;
    }

    /** An object of the key/value pairs (values: JsonElement, or anything Gson writes). */
    public JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    /** The row with that id. */
    public JsonObject row(String table, Object id) {
        return find(table, "id", String.valueOf(id));
    }

    /** A field as text ("" when absent). */
    public static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (0 when absent). */
    public static long number(JsonObject row, String field) {
        try {
            String s = text(row, field);
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** EmptyBean: how many rows the call changed. */
    public JsonObject affected(int count) {
        return json("affected", count);
    }

    public byte[] upload(String name) {
        return uploads.get(name);
    }

    /** Keeps an uploaded file and gives the URL it is then served at. */
    public String keep(String fileName, byte[] data) {
        String name = nextId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, data);
        return base + "files/" + name;
    }

    // ---- http ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("backend/")) {
            path = path.substring("backend/".length());
        }
        try {
            if (path.startsWith("files/")) {
                byte[] data = uploads.get(path.substring("files/".length()));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, guessType(path));
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject body = new JsonObject();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(raw, type, body, files);
            } else if (raw.length > 0) {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            }
            JsonObject answer = answer(path, body, files);
            if (Boolean.getBoolean("folk.log")) {
                System.out.println("BACKEND " + path + " -> " + answer.get("status") + " " + answer.get("msg"));
            }
            reply(ex, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, result(0, "server error: " + e, JsonNull.INSTANCE));
        }
    }

    /** Answers one call: {"status", "msg", "data"}. */
    public JsonObject answer(String path, JsonObject body, Map<String, byte[]> files) {
        Call call = calls.get(path);
        if (call == null) {
            return result(404, "no such call: " + path, JsonNull.INSTANCE);
        }
        String session = body.has("sessionId") && !body.get("sessionId").isJsonNull() ? body.get("sessionId").getAsString() : null;
        JsonObject user = session == null ? null : sessions.get(session);
        if (user == null && !open.containsKey(path)) {
            return result(SESSION_END, "请重新登录", JsonNull.INSTANCE);
        }
        try {
            JsonElement data = call.answer(new Request(path, body, user, files));
            return result(OK, "成功", data == null ? JsonNull.INSTANCE : data);
        } catch (Fail f) {
            return result(f.status, f.getMessage(), JsonNull.INSTANCE);
        }
    }

    private static JsonObject result(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private void reply(HttpExchange ex, JsonObject result) throws IOException {
        send(ex, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
