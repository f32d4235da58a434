// Stand-in for the outside services the app calls, served by the app's API stand-in: Google
// Distance Matrix, Places autocomplete and details (over the seed's gazetteer), the Google Drive v2
// file list, the LinkedIn member profile, the post-offer pages and the shared offer page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Outside {
    /**
     * Per travel mode: speed over the first 15 km and beyond (km/h), detour factor, longest trip
     * (km), fixed time (s: parking, waiting).
     */
    private static final Object[][] MODES = {
            {"driving", 30.0, 90.0, 1.3, 3000.0, 120},
            {"walking", 4.8, 4.8, 1.2, 100.0, 0},
            {"bicycling", 15.0, 15.0, 1.25, 300.0, 0},
            {"transit", 20.0, 100.0, 1.4, 1500.0, 600}};

    private final Store s;

    Outside(Store s) {
        this.s = s;
    }

    Res handle(Req r) {
        if (r.is("GET", "/maps/api/distancematrix/json")) {
            return distanceMatrix(r);
        }
        if (r.is("GET", "/maps/api/place/autocomplete/json")) {
            return autocomplete(r);
        }
        if (r.is("GET", "/maps/api/place/details/json")) {
            return details(r);
        }
        if (r.is("GET", "/drive/v2/files")) {
            return driveList(r);
        }
        if (r.is("GET", "/drive/v2/files/*")) {
            JsonObject f = driveFile(s, r.bearer(), r.arg(0));
            if (f == null) {
                return driveError(r.bearer());
            }
            return "media".equals(r.q("alt")) ? Res.bytes(f.get("mimeType").getAsString(), driveBytes(f))
                    : Res.json(200, driveJson(r, f));
        }
        if (r.path.startsWith("/linkedin/v1/people/~") && r.method.equals("GET")) {
            return linkedIn(r);
        }
        if ((r.is("GET", "/post-offer/*") || r.is("HEAD", "/post-offer/*"))
                && (r.arg(0).equals("fr") || r.arg(0).equals("es"))) {
            return postOffer(r.arg(0));
        }
        if (r.is("GET", "/offer/*")) {
            Store.Offer f = s.offers.get(r.id(0));
            if (f == null) {
                return Res.html(404, "<html><body><p>This offer does not exist.</p></body></html>");
            }
            return Res.html(200, "<html><head><meta charset=\"utf-8\"><title>" + html(f.title) + "</title></head><body><h1>"
                    + html(f.title) + "</h1><h2>" + html(s.companies.get(f.company).name) + "</h2><p>"
                    + html(f.place.get("formatted_address").getAsString()) + "</p><p>" + f.description + "</p></body></html>");
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ----- Distance Matrix ----- //

    /** "lat,lng", or a place of the gazetteer named in the text. */
    private double[] point(String text) {
        double[] p = Hal.latLng(text);
        if (p != null) {
            return p;
        }
        for (JsonObject gz : s.gazetteer.values()) {
            if (Hal.fold(gz.get("formatted_address").getAsString()).contains(Hal.fold(text.trim()))) {
                return new double[]{gz.get("lat").getAsDouble(), gz.get("lng").getAsDouble()};
            }
        }
        return null;
    }

    /** The address of the nearest gazetteer place within 2 km, else the coordinates. */
    private String address(double[] p) {
        String best = String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
        double bestKm = 2;
        for (JsonObject gz : s.gazetteer.values()) {
            double km = Hal.km(p[0], p[1], gz.get("lat").getAsDouble(), gz.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = gz.get("formatted_address").getAsString();
            }
        }
        return best;
    }

    private Res distanceMatrix(Req r) {
        String origins = r.q("origins");
        String destinations = r.q("destinations");
        String mode = r.q("mode") == null ? "driving" : r.q("mode");
        Object[] speed = null;
        for (Object[] m : MODES) {
            if (m[0].equals(mode)) {
                speed = m;
            }
        }
        JsonObject o = new JsonObject();
        if (origins == null || destinations == null || speed == null) {
            o.addProperty("status", "INVALID_REQUEST");
            o.addProperty("error_message", speed == null ? "Invalid mode: " + mode : "origins and destinations are required");
            o.add("rows", new JsonArray());
            return Res.json(200, o);
        }
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        JsonArray rows = new JsonArray();
        String[] destinationList = destinations.split("\\|");
        for (String origin : origins.split("\\|")) {
            double[] from = point(origin);
            originAddresses.add(new JsonPrimitive(from == null ? "" : address(from)));
            JsonArray elements = new JsonArray();
            for (String destination : destinationList) {
                double[] to = point(destination);
                elements.add(element(from, to, speed));
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        for (String destination : destinationList) {
            double[] to = point(destination);
            destinationAddresses.add(new JsonPrimitive(to == null ? "" : address(to)));
        }
        o.add("destination_addresses", destinationAddresses);
        o.add("origin_addresses", originAddresses);
        o.add("rows", rows);
        o.addProperty("status", "OK");
        return Res.json(200, o);
    }

    /** Great-circle distance x the mode's detour, at the mode's speeds; too far is ZERO_RESULTS. */
    private static JsonObject element(double[] from, double[] to, Object[] mode) {
        JsonObject e = new JsonObject();
        if (from == null || to == null) {
            e.addProperty("status", "NOT_FOUND");
            return e;
        }
        // Google routes over the real road network, but this stub only multiplies the
        // straight-line distance by the mode's detour factor and applies its speeds. So distances
        // and durations are estimates. A trip beyond the mode's longest distance gives
        // ZERO_RESULTS even where Google would find a route.
        double km = Hal.km(from[0], from[1], to[0], to[1]) * (Double) mode[3];
        if (km > (Double) mode[4]) {
            e.addProperty("status", "ZERO_RESULTS");
            return e;
        }
        long meters = Math.round(km * 1000);
        double hours = Math.min(km, 15) / (Double) mode[1] + Math.max(0, km - 15) / (Double) mode[2];
        long seconds = Math.round(hours * 3600) + (km > 0 ? (Integer) mode[5] : 0);
        JsonObject distance = new JsonObject();
        distance.addProperty("text", meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", km));
        distance.addProperty("value", meters);
        JsonObject duration = new JsonObject();
        duration.addProperty("text", durationText(seconds));
        duration.addProperty("value", seconds);
        e.add("distance", distance);
        e.add("duration", duration);
        e.addProperty("status", "OK");
        return e;
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        long mins = minutes % 60;
        if (days > 0) {
            return days + (days == 1 ? " day " : " days ") + hours + (hours == 1 ? " hour" : " hours");
        }
        if (hours > 0) {
            return hours + (hours == 1 ? " hour " : " hours ") + mins + (mins == 1 ? " min" : " mins");
        }
        return mins + (mins == 1 ? " min" : " mins");
    }

    // ----- Places ----- //

    private Res autocomplete(Req r) {
        String input = r.q("input");
        JsonObject o = new JsonObject();
        JsonArray predictions = new JsonArray();
        if (input == null || input.trim().isEmpty()) {
            o.add("predictions", predictions);
            o.addProperty("status", "INVALID_REQUEST");
            return Res.json(200, o);
        }
        String country = null;
        String components = r.q("components");
        if (components != null && components.startsWith("country:")) {
            country = components.substring(8).toLowerCase(Locale.ROOT);
        }
        String[] words = Hal.fold(input).trim().split("[\\s,]+");
        List<JsonObject> cities = new ArrayList<JsonObject>();
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject gz : s.gazetteer.values()) {
            String text = Hal.fold(gz.get("formatted_address").getAsString());
            boolean all = country == null || country.equals(gz.get("country").getAsString());
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                (Hal.fold(gz.get("name").getAsString()).startsWith(words[0]) ? cities : others).add(gz);
            }
        }
        cities.addAll(others);
        for (JsonObject gz : cities.subList(0, Math.min(5, cities.size()))) {
            String description = gz.get("formatted_address").getAsString();
            JsonObject p = new JsonObject();
            p.addProperty("description", description);
            p.addProperty("place_id", gz.get("place_id").getAsString());
            p.addProperty("reference", gz.get("place_id").getAsString());
            p.add("types", gz.get("types"));
            int comma = description.indexOf(',');
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", comma < 0 ? description : description.substring(0, comma));
            formatting.addProperty("secondary_text", comma < 0 ? "" : description.substring(comma + 1).trim());
            p.add("structured_formatting", formatting);
            // Google's autocomplete reports a matched substring for each matching term and adds a
            // "terms" array. This stub reports only where the first typed word occurs and gives no
            // terms.
            int at = Hal.fold(description).indexOf(words[0]);
            JsonArray matched = new JsonArray();
            if (at >= 0) {
                JsonObject m = new JsonObject();
                m.addProperty("offset", at);
                m.addProperty("length", words[0].length());
                matched.add(m);
            }
            p.add("matched_substrings", matched);
            predictions.add(p);
        }
        o.add("predictions", predictions);
        o.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Res.json(200, o);
    }

    private Res details(Req r) {
        String id = r.q("placeid") != null ? r.q("placeid") : r.q("place_id");
        JsonObject o = new JsonObject();
        JsonObject gz = id == null ? null : s.gazetteer.get(id);
        if (gz == null) {
            o.addProperty("status", id == null ? "INVALID_REQUEST" : "NOT_FOUND");
            return Res.json(200, o);
        }
        JsonObject result = Store.gazetteerPlace(gz);
        result.addProperty("name", gz.get("name").getAsString());
        result.add("types", gz.get("types"));
        o.add("html_attributions", new JsonArray());
        o.add("result", result);
        o.addProperty("status", "OK");
        return Res.json(200, o);
    }

    // ----- Google Drive v2 ----- //

    private static JsonObject driveAccount(Store s, String token) {
        // The sign-in stand-in's tokens name the account: "google-token:<account>:<scope>:<n>".
        if (token != null && token.startsWith("google-token:")) {
            token = token.split(":")[1];
        }
        for (JsonObject account : s.driveAccounts) {
            if (token != null && (token.equals(account.get("token").getAsString()) || token.equals(account.get("account").getAsString()))) {
                return account;
            }
        }
        return null;
    }

    /** A file of the Drive account the token opens, or null. */
    static JsonObject driveFile(Store s, String token, String id) {
        JsonObject account = driveAccount(s, token);
        if (account != null) {
            for (JsonElement f : account.getAsJsonArray("files")) {
                if (f.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static byte[] driveBytes(JsonObject f) {
        return Store.pdf(f.get("title").getAsString() + " - " + f.get("text").getAsString());
    }

    private static Res driveError(String token) {
        JsonObject error = new JsonObject();
        int code = token == null ? 401 : 404;
        // Drive v2 error bodies also carry an "errors" array with domain and reason entries. This
        // stub returns only the code and the message.
        error.addProperty("code", code);
        error.addProperty("message", code == 401 ? "Invalid Credentials" : "File not found");
        JsonObject o = new JsonObject();
        o.add("error", error);
        return Res.json(code, o);
    }

    private JsonObject driveJson(Req r, JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.get("id").getAsString());
        o.addProperty("title", f.get("title").getAsString());
        o.addProperty("mimeType", f.get("mimeType").getAsString());
        o.addProperty("fileSize", String.valueOf(driveBytes(f).length));
        o.addProperty("createdDate", f.get("modified").getAsString());
        o.addProperty("modifiedDate", f.get("modified").getAsString());
        o.addProperty("downloadUrl", r.base + "drive/v2/files/" + f.get("id").getAsString() + "?alt=media");
        return o;
    }

    /** The account's files matching q (clauses "field = 'v'" / "title contains 'v'", or/and), by pages. */
    private Res driveList(Req r) {
        JsonObject account = driveAccount(s, r.bearer());
        if (account == null) {
            return driveError(null);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement f : account.getAsJsonArray("files")) {
            if (query(f.getAsJsonObject(), r.q("q"))) {
                found.add(f.getAsJsonObject());
            }
        }
        int size = r.q("maxResults") != null ? Integer.parseInt(r.q("maxResults")) : s.drivePageSize;
        int from = 0;
        String pageToken = r.q("pageToken");
        if (pageToken != null && pageToken.startsWith("page-")) {
            from = Integer.parseInt(pageToken.substring(5));
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            items.add(driveJson(r, found.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#fileList");
        if (from + size < found.size()) {
            o.addProperty("nextPageToken", "page-" + (from + size));
        }
        o.add("items", items);
        return Res.json(200, o);
    }

    private static boolean query(JsonObject f, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        for (String any : q.split("(?i)\\s+or\\s+")) {
            boolean all = true;
            for (String clause : any.split("(?i)\\s+and\\s+")) {
                String c = clause.trim().replaceAll("^\\(|\\)$", "");
                String[] p = c.split("\\s+(=|!=|contains)\\s+", 2);
                // A clause with no =, != or contains operator is skipped, so it filters nothing.
                // Drive instead answers 400 to a query it cannot parse. Operators such as "in",
                // "not" or "<" are not understood here, and a clause using them is skipped or
                // compared as plain text.
                if (p.length < 2) {
                    continue;
                }
                String field = p[0].trim();
                String value = p[1].trim().replaceAll("^'|'$", "");
                String actual = f.has(field) ? f.get(field).getAsString() : field.equals("trashed") ? "false" : "";
                if (c.contains(" contains ")) {
                    all &= Hal.fold(actual).contains(Hal.fold(value));
                } else if (c.contains(" != ")) {
                    all &= !actual.equals(value);
                } else {
                    all &= actual.equals(value);
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    // ----- LinkedIn ----- //

    /** GET /linkedin/v1/people/~[:(field,...)]: the member the bearer token belongs to. */
    private Res linkedIn(Req r) {
        String token = r.bearer() != null ? r.bearer() : r.q("oauth2_access_token");
        JsonObject member = null;
        for (JsonObject m : s.linkedinMembers) {
            if (m.get("token").getAsString().equals(token)) {
                member = m;
            }
        }
        if (member == null) {
            JsonObject e = new JsonObject();
            e.addProperty("errorCode", 0);
            // LinkedIn's v1 error body also includes a requestId and a timestamp, which this stub
            // leaves out.
            e.addProperty("message", "Unable to verify access token");
            e.addProperty("status", 401);
            return Res.json(401, e);
        }
        List<String> fields = new ArrayList<String>();
        int open = r.path.indexOf(":(");
        if (open >= 0) {
            String inside = r.path.substring(open + 2).replaceAll("\\)$", "");
            // Sub-selectors such as positions:(title) are stripped, so the member's whole stored
            // value for that field is returned. LinkedIn would return only the selected
            // sub-fields.
            for (String field : inside.replaceAll("\\([^)]*\\)", "").split(",")) {
                StringBuilder camel = new StringBuilder();
                for (String piece : field.trim().split("-")) {
                    camel.append(camel.length() == 0 ? piece : Character.toUpperCase(piece.charAt(0)) + piece.substring(1));
                }
                fields.add(camel.toString().replaceAll(":.*$", ""));
            }
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : member.entrySet()) {
            if (!e.getKey().equals("token") && (fields.isEmpty() || fields.contains(e.getKey()))) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return Res.json(200, o);
    }

    // ----- post-offer pages ----- //

    private Res postOffer(String country) {
        int count = 0;
        List<String> names = new ArrayList<String>();
        for (Store.Offer f : s.offers.values()) {
            if (f.country.equals(country)) {
                count++;
                String name = s.companies.get(f.company).name;
                if (!names.contains(name)) {
                    names.add(html(name));
                }
            }
        }
        boolean fr = country.equals("fr");
        return Res.html(200, "<html><head><meta charset=\"utf-8\"><title>"
                + (fr ? "Publier une offre" : "Publicar una oferta") + "</title></head><body><h1>"
                + (fr ? "Publier une offre d'emploi" : "Publicar una oferta de empleo") + "</h1><p>"
                + count + (fr ? " offres en ligne, publiées par : " : " ofertas publicadas por: ")
                + String.join(", ", names) + "</p></body></html>");
    }
}
