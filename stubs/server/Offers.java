// Stand-in for the app's API server: the search (map bounds and the user's saved preferences,
// paged by a scroll cursor), offers, applications, bookmarks, blacklist and search preferences.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class Offers {
    private final Store s;

    Offers(Store s) {
        this.s = s;
    }

    Res handle(Req r) {
        if (r.is("GET", "/api/search")) {
            return search(r);
        }
        if (r.is("GET", "/api/offer/*")) {
            Store.Account a = r.user();
            return Res.json(200, s.offerDetails(r.base, offer(r.id(0)), a));
        }
        if (r.is("GET", "/api/search-preferences/me") || r.is("PATCH", "/api/search-preferences/me")) {
            return preferences(r);
        }
        if (Profiles.under(r, "/api/application")) {
            return marks(r, "application", r.user().applications);
        }
        if (Profiles.under(r, "/api/bookmark")) {
            return marks(r, "bookmark", r.user().bookmarks);
        }
        if (Profiles.under(r, "/api/blacklist")) {
            return marks(r, "blacklist", r.user().blacklist);
        }
        return null;
    }

    private Store.Offer offer(Integer id) {
        Store.Offer f = id == null ? null : s.offers.get(id);
        if (f == null) {
            throw Res.fail(404, "Offer not found: " + id);
        }
        return f;
    }

    // ----- search ----- //

    private Res search(Req r) {
        Store.Account a = r.user();
        String token = r.q("cursor");
        if (token != null) {
            Store.Cursor c = s.cursors.get(token);
            if (c == null || c.user != a.id || c.expires < System.currentTimeMillis()) {
                return Res.json(200, results(r, a, new ArrayList<Integer>(), 0, null));
            }
            return Res.json(200, next(r, a, c, token));
        }
        final double[] curPos = Hal.latLng(r.q("curPos"));
        double[] farLeft = Hal.latLng(r.q("farLeft"));
        double[] farRight = Hal.latLng(r.q("farRight"));
        double[] nearLeft = Hal.latLng(r.q("nearLeft"));
        double[] nearRight = Hal.latLng(r.q("nearRight"));
        double[] bounds = null;
        if (farLeft != null && farRight != null && nearLeft != null && nearRight != null) {
            bounds = new double[]{Math.max(farLeft[0], farRight[0]), Math.min(nearLeft[0], nearRight[0]),
                    farLeft[1], farRight[1]};
        }
        List<Store.Offer> found = new ArrayList<Store.Offer>();
        for (Store.Offer f : s.offers.values()) {
            if (Store.Account.find(a.blacklist, f.id) == null && inside(f, bounds) && matches(f, a.preferences, curPos)) {
                found.add(f);
            }
        }
        // Nearest first (from the device, else the middle of the map), then the newest.
        final double[] from = curPos != null ? curPos
                : bounds == null ? null : new double[]{(bounds[0] + bounds[1]) / 2, middleLng(bounds[2], bounds[3])};
        Collections.sort(found, new Comparator<Store.Offer>() {
            @Override
            public int compare(Store.Offer x, Store.Offer y) {
                if (from != null) {
                    int d = Double.compare(Hal.km(from[0], from[1], x.lat, x.lng), Hal.km(from[0], from[1], y.lat, y.lng));
                    if (d != 0) {
                        return d;
                    }
                }
                return y.published.compareTo(x.published);
            }
        });
        Store.Cursor c = new Store.Cursor();
        c.user = a.id;
        c.ids = new ArrayList<Integer>();
        for (Store.Offer f : found) {
            c.ids.add(f.id);
        }
        c.expires = System.currentTimeMillis() + s.cursorLifetime * 1000;
        for (Iterator<Store.Cursor> it = s.cursors.values().iterator(); it.hasNext(); ) {
            if (it.next().expires < System.currentTimeMillis()) {
                it.remove();
            }
        }
        String cursor = Store.randomToken();
        s.cursors.put(cursor, c);
        return Res.json(200, next(r, a, c, cursor));
    }

    /** The next unseen page of a scroll; every call with the same cursor moves it on. */
    private JsonObject next(Req r, Store.Account a, Store.Cursor c, String cursor) {
        int end = Math.min(c.ids.size(), c.served + s.searchPageSize);
        List<Integer> page = new ArrayList<Integer>(c.ids.subList(Math.min(c.served, end), end));
        c.served = end;
        return results(r, a, page, c.ids.size(), end < c.ids.size() ? cursor : null);
    }

    private JsonObject results(Req r, Store.Account a, List<Integer> ids, int total, String cursor) {
        JsonObject o = Hal.resource("/api/search" + (r.rawQuery != null ? "?" + r.rawQuery : ""));
        if (cursor != null) {
            Hal.link(o, "next", "/api/search?cursor=" + cursor);
        }
        o.addProperty("total_hits", total);
        o.addProperty("page_count", Math.max(1, (total + s.searchPageSize - 1) / s.searchPageSize));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Integer id : ids) {
            items.add(s.offerResult(r.base, s.offers.get(id), a));
        }
        return Hal.embed(o, "search", Hal.array(items));
    }

    private static double middleLng(double west, double east) {
        double middle = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
        return middle > 180 ? middle - 360 : middle;
    }

    /** bounds = north, south, west, east; across the antimeridian when west > east. */
    private static boolean inside(Store.Offer f, double[] bounds) {
        if (bounds == null) {
            return true;
        }
        boolean lng = bounds[2] <= bounds[3] ? f.lng >= bounds[2] && f.lng <= bounds[3] : f.lng >= bounds[2] || f.lng <= bounds[3];
        return f.lat <= bounds[0] && f.lat >= bounds[1] && lng;
    }

    /** The saved preferences: an empty list or value filters nothing. */
    private boolean matches(Store.Offer f, JsonObject p, double[] curPos) {
        if (p == null) {
            return true;
        }
        List<String> keywords = Hal.list(p, "keyword");
        if (!keywords.isEmpty()) {
            StringBuilder words = new StringBuilder(f.title + " " + f.description + " " + f.profile + " " + s.companies.get(f.company).name);
            for (Integer industry : s.industryPath(f.industry)) {
                words.append(' ').append(s.ref("industry", industry).name);
            }
            String text = Hal.fold(words.toString());
            boolean any = false;
            for (String k : keywords) {
                any |= text.contains(Hal.fold(k));
            }
            if (!any) {
                return false;
            }
        }
        double[] centre = Store.coordinates(p.getAsJsonObject("place"));
        if (centre == null && p.get("useCurrentPosition").getAsBoolean()) {
            centre = curPos;
        }
        int radius = p.get("radius").getAsInt();
        if (centre != null && radius > 0 && Hal.km(centre[0], centre[1], f.lat, f.lng) > radius) {
            return false;
        }
        if (!in(p, "contractType", f.contractType) || !in(p, "workingTime", f.workingTime)
                || !in(p, "educationDegree", f.educationDegree)) {
            return false;
        }
        List<String> industries = Hal.list(p, "industry");
        if (!industries.isEmpty()) {
            boolean any = false;
            for (Integer id : s.industryPath(f.industry)) {
                any |= industries.contains(String.valueOf(id));
            }
            if (!any) {
                return false;
            }
        }
        List<String> levels = Hal.list(p, "experienceLevel");
        if (!levels.isEmpty()) {
            boolean any = false;
            for (String level : levels) {
                JsonObject years = s.ref("experience-level", Integer.parseInt(level)).data;
                any |= f.experienceMin <= years.get("yearsMax").getAsInt() && f.experienceMax >= years.get("yearsMin").getAsInt();
            }
            if (!any) {
                return false;
            }
        }
        JsonObject wage = p.getAsJsonObject("wage");
        if (f.wageMin == 0 && f.wageMax == 0) {
            return wage.get("others").getAsBoolean();
        }
        int max = wage.get("max").getAsInt();
        return f.wageMax >= wage.get("min").getAsInt() && (max <= 0 || f.wageMin <= max);
    }

    private static boolean in(JsonObject p, String key, int id) {
        List<String> ids = Hal.list(p, key);
        return ids.isEmpty() || ids.contains(String.valueOf(id));
    }

    // ----- search preferences ----- //

    private Res preferences(Req r) {
        Store.Account a = r.user();
        if (r.method.equals("PATCH")) {
            a.preferences = s.preferences(r.json());
        } else if (a.preferences == null) {
            throw Res.fail(404, "Search preferences not found");
        }
        JsonObject p = a.preferences;
        JsonObject o = Hal.resource("/api/search-preferences/me");
        o.addProperty("id", "me");
        for (String key : new String[]{"keyword", "place", "useCurrentPosition", "radius", "wage"}) {
            o.add(key, p.get(key));
        }
        for (String[] criterion : Store.CRITERIA) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement id : p.getAsJsonArray(criterion[0])) {
                items.add(s.named(criterion[1], id.getAsInt()));
            }
            Hal.embed(o, criterion[0], Hal.array(items));
        }
        return Res.json(200, o);
    }

    // ----- applications, bookmarks, blacklist ----- //

    private JsonObject markJson(Req r, String kind, Store.Account a, Store.Mark m) {
        JsonObject o = Hal.resource("/api/" + kind + "/" + m.id);
        o.addProperty("id", m.id);
        o.addProperty("createdDate", m.created);
        Hal.embed(o, "offer", s.offerDetails(r.base, s.offers.get(m.offer), a));
        Store.Cv cv = m.cv == null ? null : s.cv(a, m.cv);
        return Hal.embed(o, "cv", cv == null ? null : s.cv(r.base, cv));
    }

    private Res marks(Req r, String kind, List<Store.Mark> marks) {
        Store.Account a = r.user();
        if (r.is("GET", "/api/" + kind)) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (int i = marks.size() - 1; i >= 0; i--) {
                items.add(markJson(r, kind, a, marks.get(i)));
            }
            return Res.json(200, Hal.collection("/api/" + kind, kind, items));
        }
        if (r.is("POST", "/api/" + kind)) {
            JsonObject b = r.json();
            Store.Offer f = offer(Hal.integer(b, "offer", "offerId"));
            Store.Mark m = Store.Account.find(marks, f.id);
            if (m != null && kind.equals("application")) {
                throw Res.fail(409, "You have already applied to this offer");
            }
            if (m != null) {
                return Res.json(200, markJson(r, kind, a, m));
            }
            m = new Store.Mark();
            m.offer = f.id;
            if (kind.equals("application")) {
                apply(r, a, f, m, Hal.str(b, "cv", "cvId"));
            }
            m.id = s.nextId();
            m.created = Hal.iso(System.currentTimeMillis());
            marks.add(m);
            return Res.json(201, markJson(r, kind, a, m));
        }
        if (!r.is("GET", "/api/" + kind + "/*") && !r.is("DELETE", "/api/" + kind + "/*")) {
            return null;
        }
        Store.Mark m = null;
        for (Store.Mark item : marks) {
            if (item.id == r.id(0)) {
                m = item;
            }
        }
        if (m == null) {
            throw Res.fail(404, kind + " not found: " + r.arg(0));
        }
        if (r.method.equals("DELETE")) {
            if (kind.equals("application")) {
                throw Res.fail(405, "Applications cannot be deleted");
            }
            marks.remove(m);
            return Res.empty(204);
        }
        return Res.json(200, markJson(r, kind, a, m));
    }

    /**
     * A standard (or bot) offer needs one of the user's CVs; a redirection offer takes none and the
     * server mails the user how to apply at the recruiter.
     */
    private void apply(Req r, Store.Account a, Store.Offer f, Store.Mark m, String cvId) {
        if (f.type == 3) {
            Store.Company c = s.companies.get(f.company);
            s.mail(a.email, "Your application: " + f.title,
                    "To apply to \"" + f.title + "\" at " + c.name + ", follow the recruiter's link:", r.base + "offer/" + f.id);
            return;
        }
        if (cvId == null || s.cv(a, cvId) == null) {
            throw Res.invalid(422, "cv", "One of your CVs is required");
        }
        m.cv = cvId;
    }
}
