// Stand-in for the app's API server: one HTTP request (path matching, query, JSON, form and
// multipart bodies, and the bearer token it carries).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final String rawQuery;
    final Map<String, String> query;
    /** The server root as the client reached it, ending with "/" (for absolute download links). */
    final String base;
    final byte[] body;
    private final HttpExchange exchange;
    private final Store store;
    private List<String> args = new ArrayList<String>();

    Req(HttpExchange exchange, Store store, int port) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = exchange.getRequestURI().getPath();
        this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        this.rawQuery = exchange.getRequestURI().getRawQuery();
        this.query = parseQuery(rawQuery);
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
        this.body = readAll(exchange.getRequestBody());
    }

    // ----- routing ----- //

    /** Matches the method and a path pattern where "*" stands for one segment, kept in arg(i). */
    boolean is(String method, String pattern) {
        if (!this.method.equals(method)) {
            return false;
        }
        String[] ps = pattern.split("/");
        String[] xs = path.split("/");
        if (ps.length != xs.length) {
            return false;
        }
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) {
                found.add(xs[i]);
            } else if (!ps[i].equals(xs[i])) {
                return false;
            }
        }
        args = found;
        return true;
    }

    String arg(int i) {
        return args.get(i);
    }

    /** The i-th "*" of the matched pattern as an int id; a non-numeric id is a 404. */
    int id(int i) {
        try {
            return Integer.parseInt(args.get(i));
        } catch (NumberFormatException e) {
            throw Res.fail(404, "Not found: " + path);
        }
    }

    String q(String name) {
        return query.get(name);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    // ----- authorization ----- //

    String bearer() {
        String h = header("Authorization");
        if (h != null && h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return h.substring(7).trim();
        }
        return null;
    }

    /** The valid token of this request, or null. */
    Store.Token token() {
        return store.token(bearer());
    }

    /** Any valid token, application or user; 401 otherwise. */
    Store.Token app() {
        Store.Token t = token();
        if (t == null) {
            throw Res.fail(401, "Invalid or expired access token");
        }
        return t;
    }

    /** The user of a valid user token; 401 otherwise. */
    Store.Account user() {
        Store.Token t = token();
        if (t == null || t.user == null) {
            throw Res.fail(401, "Invalid or expired user access token");
        }
        return t.user;
    }

    // ----- bodies ----- //

    boolean isMultipart() {
        String type = header("Content-Type");
        return type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/");
    }

    /** The JSON body (or a form-encoded one, as strings); an empty body is {}. */
    JsonObject json() {
        String type = header("Content-Type");
        String text = new String(body, Res.UTF8).trim();
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : parseQuery(text).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            return o;
        }
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = Hal.unwrap(Hal.parse(text));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // falls through
        } catch (IllegalStateException e) {
            // falls through
        }
        throw Res.fail(400, "The body is not a JSON object");
    }

    static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;

        String text() {
            return new String(data, Res.UTF8);
        }
    }

    /**
     * The parts of a multipart/form-data body. A file part may itself say "multipart/form-data"
     * (the app sends its files so); its bytes are kept as they are.
     */
    Map<String, Part> parts() {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw Res.fail(400, "Multipart body without boundary");
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(Res.UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(Res.UTF8), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headersEnd - start, Res.UTF8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!out.containsKey(key)) {
                out.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
