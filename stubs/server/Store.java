// Stand-in for the exam app's server database: tables of JSON records, seeded from stubs/server/data.json
// and changed in memory by the handlers (sessions, bookings, collects, sign-ins...).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject settings;
    private long seq = 100000;

    Store(JsonObject data) {
        JsonObject s = data.getAsJsonObject("settings");
        settings = s != null ? s : new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    public String setting(String key) {
        return text(settings, key);
    }

    public JsonElement settingJson(String key) {
        return settings.get(key);
    }

    /** Rows of the table whose fields equal the given key/value pairs (compared as text). */
    public synchronized List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, keyValues)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String table, String... keyValues) {
        List<JsonObject> rows = where(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public synchronized int delete(String table, String... keyValues) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), keyValues)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    private static boolean matches(JsonObject row, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!text(row, keyValues[i]).equals(keyValues[i + 1] == null ? "" : keyValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** A field as text: "" when missing or null, the JSON text for objects and arrays. */
    public static String text(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject row, String key) {
        try {
            return (int) Double.parseDouble(text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of the row keeping only the given fields. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = row.get(k);
            if (e != null) {
                out.add(k, e.deepCopy());
            }
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }
}
