// Stand-in for the app's API server: HAL shapes and small JSON, date and text helpers shared by the
// handlers (Gson 2.3.1 API only).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Hal {

    private Hal() {
    }

    // ----- HAL ----- //

    /** A resource with its self link; the href ends with the bare id, as the app reads it. */
    static JsonObject resource(String self) {
        JsonObject o = new JsonObject();
        link(o, "self", self);
        return o;
    }

    static JsonObject link(JsonObject o, String rel, String href) {
        if (!o.has("_links")) {
            o.add("_links", new JsonObject());
        }
        JsonObject link = new JsonObject();
        link.addProperty("href", href);
        o.getAsJsonObject("_links").add(rel, link);
        return o;
    }

    /** Nested HAL resources go under _embedded (halarious reads them only there); null is skipped. */
    static JsonObject embed(JsonObject o, String rel, JsonElement value) {
        if (value == null) {
            return o;
        }
        if (!o.has("_embedded")) {
            o.add("_embedded", new JsonObject());
        }
        o.getAsJsonObject("_embedded").add(rel, value);
        return o;
    }

    /** An unpaged collection: every item on one page. */
    static JsonObject collection(String path, String rel, List<JsonObject> items) {
        return link(page(path, "", rel, items, 1, Math.max(items.size(), 1)), "self", path);
    }

    /**
     * One page of a collection (page numbers from 1). filters is the query kept on every link
     * ("depth=1" or ""). page_count is at least 1, as the data layers need.
     */
    static JsonObject page(String path, String filters, String rel, List<JsonObject> all, int page, int size) {
        int count = Math.max(1, (all.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        String prefix = path + "?" + (filters.isEmpty() ? "" : filters + "&");
        link(o, "self", prefix + "page=" + page);
        link(o, "first", prefix + "page=1");
        link(o, "last", prefix + "page=" + count);
        if (page > 1) {
            link(o, "prev", prefix + "page=" + (page - 1));
        }
        if (page < count) {
            link(o, "next", prefix + "page=" + (page + 1));
        }
        embed(o, rel, items);
        o.addProperty("page_count", count);
        o.addProperty("page_size", size);
        o.addProperty("total_items", all.size());
        o.addProperty("page", page);
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(new JsonPrimitive(v));
        }
        return a;
    }

    // ----- reading request bodies ----- //

    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    /**
     * An org.json JSONObject serialized by Gson comes as {"nameValuePairs": {...}}; this unwraps
     * such objects at any depth so that either form reads the same.
     */
    static JsonElement unwrap(JsonElement e) {
        if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject() && o.entrySet().size() == 1) {
                return unwrap(o.get("nameValuePairs"));
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                out.add(entry.getKey(), unwrap(entry.getValue()));
            }
            return out;
        }
        if (e != null && e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(unwrap(item));
            }
            return out;
        }
        return e;
    }

    /** The first of the keys present with a non-null value. */
    static JsonElement get(JsonObject o, String... keys) {
        if (o == null) {
            return null;
        }
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull()) {
                return e;
            }
        }
        return null;
    }

    static String str(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static Integer integer(JsonObject o, String... keys) {
        String s = str(o, keys);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw Res.invalid(422, keys[0], "Not a number");
        }
    }

    static Boolean bool(JsonObject o, String... keys) {
        String s = str(o, keys);
        return s == null ? null : Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
    }

    static JsonObject obj(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A list of strings or numbers; a single value reads as a one-item list. */
    static List<String> list(JsonObject o, String... keys) {
        List<String> out = new ArrayList<String>();
        JsonElement e = get(o, keys);
        if (e == null) {
            return out;
        }
        JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (!e.isJsonArray()) {
            a.add(e);
        }
        for (JsonElement item : a) {
            if (item.isJsonPrimitive()) {
                out.add(item.getAsString());
            } else if (item.isJsonObject() && item.getAsJsonObject().has("id")) {
                out.add(item.getAsJsonObject().get("id").getAsString());
            }
        }
        return out;
    }

    // ----- dates ----- //

    /** The date format the app parses: yyyy-MM-dd'T'HH:mm:ssZ, offset without a colon (+0000). */
    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** A day kept as yyyy-MM-dd, sent as the app's ISO form at midnight UTC. */
    static String isoDay(String day) {
        return day == null ? null : day + "T00:00:00+0000";
    }

    static String daysAgo(double days) {
        return iso(System.currentTimeMillis() - (long) (days * 86400000L));
    }

    /**
     * Reads a request date (MM/dd/yyyy, MM/yyyy, yyyy-MM-dd[...] or yyyy-MM) into yyyy-MM-dd; null
     * or empty gives null. A wrong date is a 422 on that key.
     */
    static String day(String value, String key) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        String[] p;
        int year;
        int month;
        int dayOfMonth = 1;
        try {
            if (v.contains("/")) {
                p = v.split("/");
                month = Integer.parseInt(p[0]);
                if (p.length == 3) {
                    dayOfMonth = Integer.parseInt(p[1]);
                }
                year = Integer.parseInt(p[p.length - 1]);
            } else {
                p = v.split("[-T]");
                year = Integer.parseInt(p[0]);
                month = Integer.parseInt(p[1]);
                if (p.length > 2) {
                    dayOfMonth = Integer.parseInt(p[2]);
                }
            }
        } catch (RuntimeException e) {
            throw Res.invalid(422, key, "Invalid date: " + value);
        }
        if (month < 1 || month > 12 || dayOfMonth < 1 || dayOfMonth > 31 || year < 1900 || year > 2200) {
            throw Res.invalid(422, key, "Invalid date: " + value);
        }
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, dayOfMonth);
    }

    // ----- text and geography ----- //

    /** Lower case without accents, for matching. */
    static String fold(String s) {
        if (s == null) {
            return "";
        }
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT);
    }

    /** "lat,lng" (decimal or E notation) as two numbers, or null. */
    static double[] latLng(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
