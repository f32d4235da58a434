// Stand-in for the app's API server: reference data (contract types, working times, experience
// levels, education degrees, industries, languages, language levels, companies, schools), the
// config, the file resources and their bytes, and the HEAD /api/company maintenance probe.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class References {
    private final Store s;

    References(Store s) {
        this.s = s;
    }

    Res handle(Req r) {
        if (r.is("HEAD", "/api/company")) {
            return Res.empty(200);
        }
        if (r.is("GET", "/files/*/*")) {
            Store.FileItem f = s.files.get(r.id(0));
            if (f == null) {
                throw Res.fail(404, "No file " + r.arg(0));
            }
            return Res.bytes(f.mime, f.data);
        }
        if (!r.path.startsWith("/api/")) {
            return null;
        }
        for (String kind : Store.KINDS) {
            if (r.is("GET", "/api/" + kind)) {
                r.app();
                return list(r, kind);
            }
            if (r.is("GET", "/api/" + kind + "/*")) {
                r.app();
                return found(s.named(s.ref(kind, r.id(0))), r);
            }
        }
        if (r.is("GET", "/api/company")) {
            r.app();
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.Company c : s.companies.values()) {
                items.add(s.company(r.base, c));
            }
            return paged(r, "company", "", items);
        }
        if (r.is("GET", "/api/company/*")) {
            r.app();
            Store.Company c = s.companies.get(r.id(0));
            return found(c == null ? null : s.company(r.base, c), r);
        }
        if (r.is("GET", "/api/school")) {
            r.app();
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.School school : s.schools.values()) {
                items.add(s.school(school));
            }
            return paged(r, "school", "", items);
        }
        if (r.is("GET", "/api/school/*")) {
            r.app();
            Store.School school = s.schools.get(r.id(0));
            return found(school == null ? null : s.school(school), r);
        }
        if (r.is("GET", "/api/config/me")) {
            r.app();
            JsonObject o = Hal.resource("/api/config/me");
            o.addProperty("id", "me");
            for (Map.Entry<String, JsonElement> e : s.config.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return Res.json(200, o);
        }
        if (r.is("GET", "/api/file/*")) {
            r.app();
            return found(s.file(r.base, r.id(0)), r);
        }
        return null;
    }

    static Res found(JsonObject o, Req r) {
        if (o == null) {
            throw Res.fail(404, "Entity not found: " + r.path);
        }
        return Res.json(200, o);
    }

    /**
     * Industries and languages come by pages ("depth" keeps the first levels of the industry
     * tree); the other lists come whole.
     */
    private Res list(Req r, String kind) {
        String depth = r.q("depth");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Store.Named n : s.refs.get(kind).values()) {
            if (depth == null || !kind.equals("industry") || s.industryPath(n.id).size() <= Integer.parseInt(depth)) {
                items.add(s.named(n));
            }
        }
        String rel = kind.replace('-', '_');
        if (kind.equals("industry") || kind.equals("language")) {
            return paged(r, rel, kind.equals("industry") && depth != null ? "depth=" + depth : "", items);
        }
        return Res.json(200, Hal.collection("/api/" + kind, rel, items));
    }

    private Res paged(Req r, String rel, String filters, List<JsonObject> items) {
        String page = r.q("page");
        int number;
        try {
            number = page == null ? 1 : Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw Res.invalid(422, "page", "Not a page number");
        }
        return Res.json(200, Hal.page(r.path, filters, rel, items, Math.max(number, 1), s.pageSize));
    }
}
