// Stand-in server helper: one request to the local stand-in of the exam app's API (params, the
// signed-in user once the session is checked, and small reply/paging/time helpers for the handlers).
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Call {

    final LocalServer server;
    final Store store;
    final Map<String, String> params;
    final String clientIp;
    JsonObject user;

    Call(LocalServer server, Map<String, String> params, String clientIp) {
        this.server = server;
        this.store = server.store;
        this.params = params;
        this.clientIp = clientIp;
    }

    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    String param(String name, String fallback) {
        String v = param(name);
        return v.isEmpty() ? fallback : v;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String uid() {
        return Store.text(user, "uid");
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errmsg", msg);
        return o;
    }

    /** Page pageIndex (1-based) of pageSize rows. */
    static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    static int pageCount(int total, int pageSize) {
        return pageSize <= 0 ? 1 : (total + pageSize - 1) / pageSize;
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static String today() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }
}
