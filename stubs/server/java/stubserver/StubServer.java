package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Stands in for the servers the app calls (police back-ends, RSS feeds, Google Directions, image hosts; e-Patrol's
 * DMZ API in RoutesEPatrol). Routes by path only (case-insensitive, query ignored; a route ending in "/*" matches
 * a prefix; other image paths get data/placeholder.png). State lives in this instance (state(key, init));
 * seed lists come from stubs/server/data/*.json (-Dstubserver.data=dir to move it; -Dstubserver.log to log calls).
 * A route returns a String (JSON if it starts with { or [, else text), byte[] (PNG), a Reply, or any object (as JSON).
 */
public class StubServer {

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request received, in order (tests read what the app sent). */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        RoutesCore.register(this);
        RoutesNotice.register(this);
        RoutesIllegal.register(this);
        RoutesDrive.register(this);
        RoutesDuty.register(this);
        RoutesFeeds.register(this);
        RoutesEPatrol.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    /** Per-instance state under a key, created on first use (a null init only reads). */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> init) {
        Object v = state.get(key);
        if (v == null && init != null) {
            Object created = init.get();
            v = state.putIfAbsent(key, created);
            if (v == null) v = created;
        }
        return (T) v;
    }

    /** A fresh copy of the seed file stubs/server/data/name.json. */
    public static JsonElement seed(String name) {
        try {
            byte[] b = Files.readAllBytes(new File(dataDir(), name + ".json").toPath());
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stubserver seed " + name, e);
        }
    }

    /** A seed list as a mutable list of objects. */
    public static List<JsonObject> seedList(String name) {
        List<JsonObject> list = Collections.synchronizedList(new ArrayList<>());
        for (JsonElement e : seed(name).getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    public static byte[] dataFile(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir(), name).toPath());
    }

    static File dataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/server/data");
    }

    /** {k1: v1, k2: v2, ...}; values are strings, numbers, booleans or JSON elements. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The usual {Result, Msg} reply. */
    public static JsonObject result(boolean ok, String msg) {
        return obj("Result", ok, "Msg", msg);
    }

    /** A date as the back-ends write it: "/Date(ms)/". */
    public static String netDate(long ms) {
        return "/Date(" + ms + ")/";
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        synchronized (list) {
            for (JsonObject o : list) a.add(o.deepCopy());
        }
        return a;
    }

    /** A reply with its own status and content type. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            requests.add(req);
            Route r = routes.get(req.path.toLowerCase());
            if (r == null) r = prefixRoute(req.path.toLowerCase());
            if (r == null && req.path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                reply = toReply(dataFile("placeholder.png"));
            } else if (r == null) {
                System.err.println("stubserver: no route for " + req.method + " " + req.path);
                reply = new Reply(404, "text/plain; charset=utf-8", "no route " + req.path);
            } else {
                reply = toReply(r.handle(req));
            }
            if (System.getProperty("stubserver.log") != null) {
                System.err.println("stubserver: " + req.method + " " + ex.getRequestURI() + " " + req.params + " -> " + reply.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Route prefixRoute(String path) {
        Route best = null;
        int len = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/*") && path.startsWith(k.substring(0, k.length() - 1)) && k.length() > len) {
                best = e.getValue();
                len = k.length();
            }
        }
        return best;
    }

    private static Reply toReply(Object o) {
        if (o instanceof Reply) return (Reply) o;
        if (o instanceof byte[]) return new Reply(200, "image/png", (byte[]) o);
        if (o == null) return new Reply(200, "text/plain; charset=utf-8", "");
        String s = o instanceof String ? (String) o : GSON.toJson(o);
        boolean json = s.startsWith("{") || s.startsWith("[");
        return new Reply(200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", s);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("stubserver listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
