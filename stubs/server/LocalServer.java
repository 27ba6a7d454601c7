// Stand-in for the exam app's HTTP API (App.apiBaseUrl / App.manageApiUrl and the RTC token host):
// a JDK HttpServer on 127.0.0.1 that answers the paths the app posts to, from an in-memory Store
// seeded by stubs/server/data.json, and the data's pictures (/img/). Replies are JSON objects with
// errcode (0 = ok) and errmsg.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalServer {

    /** Codes the app itself reacts to (BaseActivity): 40051 bad session, 40052 logged in elsewhere. */
    static final int BAD_SESSION = 40051;
    static final int KICKED = 40052;
    static final int MISSING_PARAM = 40001;

    interface Handler {
        JsonObject handle(Call call);
    }

    /** A web page the app opens in a WebView (agreements), answered as HTML. */
    interface Page {
        String render(Call call);
    }

    private static class Route {
        final boolean session;
        final String[] required;
        final Handler handler;

        Route(boolean session, String required, Handler handler) {
            this.session = session;
            this.required = required.isEmpty() ? new String[0] : required.split(",");
            this.handler = handler;
        }
    }

    private static LocalServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final HttpServer http;
    final Store store;
    final String baseUrl;

    private LocalServer(JsonObject data, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // The data file's pictures live on this server, so the app fetches them from this machine.
        store = new Store(JsonParser.parseString(data.toString().replace("http://img.example", baseUrl + "/img")).getAsJsonObject());
        UserApi.register(this);
        HomeApi.register(this);
        StudyApi.register(this);
        VideoApi.register(this);
        ShopApi.register(this);
        LiveApi.register(this);
        http.createContext("/", this::serve);
        http.createContext("/bjy/vod/", ex -> VodFiles.serve(this, ex));
        http.createContext("/img/", LocalServer::picture);
        http.start();
    }

    /** Starts the server (once) on a free port and returns its base URL, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new LocalServer(loadData(), 0);
            } catch (IOException e) {
                throw new IllegalStateException("local server did not start", e);
            }
        }
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        running = new LocalServer(loadData(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(running.baseUrl);
    }

    /** data.json from -Dlocalserver.data, else the class path (server/data.json), else stubs/server/data.json. */
    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("localserver.data");
        InputStream in = path != null ? new FileInputStream(path) : LocalServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/data.json"));
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Registers a path; session=true makes sessionid required and checked, required lists other params. */
    void route(String path, boolean session, String required, Handler handler) {
        routes.put(path, new Route(session, required, handler));
    }

    void page(String path, Page page) {
        pages.put(path, page);
    }

    private void serve(HttpExchange ex) throws IOException {
        Page page = pages.get(ex.getRequestURI().getPath());
        if (page != null) {
            String html = page.render(new Call(this, readParams(ex), ex.getRemoteAddress().getAddress().getHostAddress()));
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        int status = 200;
        Route route = routes.get(ex.getRequestURI().getPath());
        if (route == null) {
            status = 404;
            reply = Call.fail(404, "no such path: " + ex.getRequestURI().getPath());
        } else {
            Call call = new Call(this, readParams(ex), ex.getRemoteAddress().getAddress().getHostAddress());
            reply = check(route, call);
            if (reply == null) {
                reply = route.handler.handle(call);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("errcode", reply.has("errcode") ? reply.get("errcode").getAsInt() : 0);
        out.addProperty("errmsg", reply.has("errmsg") ? reply.get("errmsg").getAsString() : "ok");
        for (Map.Entry<String, JsonElement> e : reply.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        send(ex, status, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A picture of the data (/img/<kind>/<name>): the kind's placeholder PNG (server/img/<kind>.png), else img/other.png. */
    private static void picture(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        InputStream in = parts.length > 3 ? LocalServer.class.getResourceAsStream("img/" + parts[2] + ".png") : null;
        if (in == null) {
            in = LocalServer.class.getResourceAsStream("img/other.png");
        }
        try (InputStream png = in) {
            send(ex, 200, "image/png", png.readAllBytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject check(Route route, Call call) {
        for (String p : route.required) {
            if (call.param(p).isEmpty()) {
                return Call.fail(MISSING_PARAM, "缺少参数" + p);
            }
        }
        if (!route.session) {
            return null;
        }
        String sid = call.param("sessionid");
        JsonObject s = sid.isEmpty() ? null : store.first("sessions", "sessionid", sid);
        if (s == null || s.get("expires").getAsLong() < System.currentTimeMillis()) {
            return Call.fail(BAD_SESSION, "登录已过期，请重新登录");
        }
        if ("kicked".equals(Store.text(s, "state"))) {
            return Call.fail(KICKED, "您的账号已在其他设备登录");
        }
        String uid = call.param("uid");
        call.user = store.first("users", "uid", Store.text(s, "uid"));
        if (call.user == null || (!uid.isEmpty() && !uid.equals(Store.text(s, "uid")))) {
            return Call.fail(BAD_SESSION, "登录已失效，请重新登录");
        }
        return null;
    }

    /** Starts a session for the user on the device: sessions of the same user on other devices get 40052. */
    String login(JsonObject user, String uuid) {
        String uid = Store.text(user, "uid");
        for (JsonObject s : store.where("sessions", "uid", uid)) {
            if (!Store.text(s, "uuid").equals(uuid)) {
                s.addProperty("state", "kicked");
            }
        }
        store.delete("sessions", "uid", uid, "uuid", uuid);
        JsonObject s = new JsonObject();
        s.addProperty("sessionid", UUID.randomUUID().toString().replace("-", ""));
        s.addProperty("uid", uid);
        s.addProperty("uuid", uuid);
        s.addProperty("state", "ok");
        s.addProperty("expires", System.currentTimeMillis() + sessionMillis());
        store.insert("sessions", s);
        return Store.text(s, "sessionid");
    }

    long sessionMillis() {
        return (long) (Double.parseDouble(store.setting("sessionHours")) * 3600000L);
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.trim().startsWith("[")) {
            // a JSON array (the event log) comes as the one param "body"
            params.put("body", body);
        } else if (type != null && type.contains("json") && !body.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
