// Stand-in for the servers the app talks to: one HTTP server on 127.0.0.1 that the routes classes fill.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to (the report engine's confme service and log store,
 * the ADX service): one small HTTP server on 127.0.0.1, on a free port. {@link #start()} sets the
 * setting {@code server.base_url} (a system property) to its address. Each area adds its routes
 * with {@link #route} from its own class, called in start(). Every request is recorded: read it in
 * the JVM with {@link #received} or over HTTP with {@code GET /received?path=...}.
 */
public final class LocalServer {

    /** One request as it arrived: query and headers decoded, body as text (gzip undone). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A header by its name in any case, or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("method", method).put("path", path)
                    .put("query", new JSONObject(query)).put("body", body);
        }
    }

    /** A route's answer: status, content type, body and any more headers. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(int status, String json) {
            return new Answer(status, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Computes the answer to one request. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = new ArrayList<>();
    private static HttpServer server;

    private LocalServer() {
    }

    /**
     * Starts the server once (later calls keep it), points the setting server.base_url at it and
     * returns that base URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", LocalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "local-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            route("/received", request -> {
                JSONArray list = new JSONArray();
                for (Request r : received(request.query.get("path"))) {
                    list.put(r.toJson());
                }
                return Answer.json(200, list.toString());
            });
            // each area's routes, one line each
            ReportRoutes.register();
            AdxRoutes.register();
        }
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("server.base_url", baseUrl);
        return baseUrl;
    }

    /**
     * Adds (or replaces) the route for a path and returns the one it replaces, or null. A path
     * that ends with "/" also takes every longer path under it; an exact path goes first.
     */
    public static Route route(String path, Route route) {
        return ROUTES.put(path, route);
    }

    /** The requests that arrived for a path so far, oldest first (all of them for a null path). */
    public static List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Request r : RECEIVED) {
                if (path == null || path.equals(r.path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private static Route find(String path) {
        Route route = ROUTES.get(path);
        String best = "";
        for (String key : ROUTES.keySet()) {
            if (route == null && key.endsWith("/") && path.startsWith(key) && key.length() > best.length()) {
                best = key;
            }
        }
        return route != null ? route : ROUTES.get(best);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                in = new GZIPInputStream(in);
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), headers,
                    new String(readAll(in), StandardCharsets.UTF_8));
            if (!"/received".equals(request.path)) {
                synchronized (RECEIVED) {
                    RECEIVED.add(request);
                }
            }
            Route route = find(request.path);
            answer = route == null ? Answer.json(404, "{\"error\":\"no route\"}") : route.answer(request);
        } catch (Exception e) {
            answer = Answer.json(500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        answer.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
