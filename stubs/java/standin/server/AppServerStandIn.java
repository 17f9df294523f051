/*
 * Stand-in for the app's HTTP server, a hosted service not part of this project: one gateway on the
 * loopback address that answers POST / by the request's appId header, as the app's Retrofit
 * interfaces call it, and on GET shows the agreement and privacy pages, web orders' pay pages and
 * the stand-in's media files (standin/server/media/...).
 * It checks each request's sign, keeps its state in memory (ServerState, seeded from seed.json)
 * and computes every answer from the request. The endpoint groups register themselves in the
 * classes beside this one.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Serves POSTs on a cached thread pool but runs the session check and every endpoint inside one
 * lock on the state, so handlers need no locking of their own. Every POST gets HTTP 200; success
 * or failure travels in the JSON as result and errCode, with 500 for an unexpected runtime
 * exception.
 */
public final class AppServerStandIn {

    /** Failure codes the client reads. */
    public static final int ERR_SIGN = 10001;
    public static final int ERR_UNKNOWN_METHOD = 10004;
    public static final int ERR_SESSION_EXPIRED = 30010204;
    public static final int ERR_USER_UNKNOWN = 30010205;

    /** One server method; its answer becomes the data of a successful reply. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A failed answer with the code and message the client gets. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request: its headers and its business object. */
    public static final class Call {
        public final String appId;
        public final JsonObject business;
        public final ServerState state;
        /** The host and port the app reached this server at (the Host header). */
        public final String host;

        Call(String appId, JsonObject business, ServerState state, String host) {
            this.appId = appId;
            this.business = business;
            this.state = state;
            this.host = host;
        }

        public String str(String key) {
            JsonElement e = business.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String key, int fallback) {
            String s = str(key);
            return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        }

        /** The user the request names in the given field. */
        public ServerState.User user(String key) throws ApiError {
            ServerState.User user = state.users.get(str(key));
            if (user == null) {
                throw new ApiError(ERR_USER_UNKNOWN, "user not found");
            }
            return user;
        }
    }

    private static AppServerStandIn running;

    public final ServerState state;
    private final String signAlias;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** Methods whose answer is a page sent as the whole reply. */
    private final Set<String> bare = new HashSet<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;

    private AppServerStandIn(int port, String signAlias) throws IOException {
        this.signAlias = signAlias;
        this.state = ServerState.fromSeed();
        UserEndpoints.register(this);
        AnchorEndpoints.register(this);
        AppEndpoints.register(this);
        MessageEndpoints.register(this);
        PayEndpoints.register(this);
        GiftEndpoints.register(this);
        CallEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /**
     * Starts the server on the port, once per process; later calls return the running one.
     *
     * @param signAlias the app alias every request's sign ends with (the app's setting)
     */
    public static synchronized AppServerStandIn start(int port, String signAlias) throws IOException {
        // A second call with another port or alias still returns the first server unchanged.
        if (running == null) {
            running = new AppServerStandIn(port, signAlias);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        synchronized (AppServerStandIn.class) {
            running = null;
        }
    }

    void register(String appId, Endpoint endpoint) {
        endpoints.put(appId, endpoint);
    }

    void registerBare(String appId, Endpoint endpoint) {
        endpoints.put(appId, endpoint);
        bare.add(appId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            InputStream media = path.startsWith("/media/") ? AppServerStandIn.class.getResourceAsStream(path.substring(1)) : null;
            if (media != null) {
                try (InputStream in = media) {
                    reply(exchange, 200, "application/octet-stream", in.readAllBytes());
                }
                return;
            }
            String page = page(path);
            reply(exchange, page == null ? 404 : 200, "text/html", page == null ? "not found" : page);
            return;
        }
        String body = read(exchange.getRequestBody());
        String appId = exchange.getRequestHeaders().getFirst("appId");
        String method = exchange.getRequestHeaders().getFirst("method");
        String module = exchange.getRequestHeaders().getFirst("module");
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        JsonObject reply = new JsonObject();
        try {
            // The upper-case MD5 of the body and the method, module, rpcType and timestamp
            // headers, each after its literal name, then the alias; a missing header joins the
            // text as null.
            String expected = md5("content" + body + "method" + method + "module" + module
                    + "rpcType" + exchange.getRequestHeaders().getFirst("rpcType") + "timestamp" + timestamp + signAlias);
            if (sign == null || !sign.equals(expected)) {
                throw new ApiError(ERR_SIGN, "sign mismatch");
            }
            Endpoint endpoint = endpoints.get(appId);
            if (endpoint == null) {
                throw new ApiError(ERR_UNKNOWN_METHOD, "unknown method " + appId);
            }
            JsonObject parsed = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject business = parsed.has("business") && parsed.get("business").isJsonObject()
                    ? parsed.getAsJsonObject("business") : new JsonObject();
            Call call = new Call(appId, business, state, exchange.getRequestHeaders().getFirst("Host"));
            Object data;
            synchronized (state) {
                state.checkToken(call.str("token"));
                data = endpoint.handle(call);
            }
            reply.addProperty("result", true);
            reply.addProperty("errCode", 0);
            // A bare method's page object becomes the whole reply, with result added and no
            // errCode or data wrapper.
            if (bare.contains(appId)) {
                JsonObject page = gson.toJsonTree(data).getAsJsonObject();
                page.addProperty("result", true);
                reply = page;
            } else {
                reply.add("data", gson.toJsonTree(data));
            }
        } catch (ApiError e) {
            reply.addProperty("result", false);
            reply.addProperty("errCode", e.code);
            reply.addProperty("errMsg", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("result", false);
            reply.addProperty("errCode", 500);
            reply.addProperty("errMsg", String.valueOf(e));
        }
        reply(exchange, 200, "application/json", gson.toJson(reply));
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The pages shown on GET: the user agreement, the privacy policy and a web order's pay page. */
    private static String page(String path) {
        if (path.equals("/agreement.html")) {
            return html("User Agreement", "By using the app you agree to treat the people you meet with respect.");
        } else if (path.equals("/privacy.html")) {
            return html("Privacy Policy", "The app keeps your profile and your purchases to run your account.");
        } else if (path.startsWith("/pay/") && PayEndpoints.isOrder(path.substring(5))) {
            return html("Pay", "This pay service takes no payment: order " + path.substring(5) + " stays unpaid.");
        }
        return null;
    }

    private static String html(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // %032x keeps leading zeros, so the digest always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, d)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
