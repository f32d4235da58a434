// Stand-in for the app's API server: the user's own data (profile and picture, works, educations,
// skills, hobbies, profile languages, CVs, notification settings and push devices).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Profiles {
    private final Store s;

    Profiles(Store s) {
        this.s = s;
    }

    Res handle(Req r) {
        if (under(r, "/api/profile/me")) {
            return profile(r);
        }
        if (under(r, "/api/work")) {
            return work(r);
        }
        if (under(r, "/api/education")) {
            return education(r);
        }
        if (under(r, "/api/profile-language")) {
            return language(r);
        }
        if (under(r, "/api/cv")) {
            return cv(r);
        }
        if (r.is("GET", "/api/skill/me") || r.is("PATCH", "/api/skill/me")) {
            return words(r, "skill", "skills", r.user().skills);
        }
        if (r.is("GET", "/api/hobby/me") || r.is("PATCH", "/api/hobby/me")) {
            return words(r, "hobby", "hobbies", r.user().hobbies);
        }
        if (under(r, "/api/notification") || r.is("POST", "/api/device")) {
            return notification(r);
        }
        return null;
    }

    /** The collection path itself or one of its items. */
    static boolean under(Req r, String path) {
        return r.path.equals(path) || r.path.startsWith(path + "/");
    }

    // ----- profile ----- //

    private Res profile(Req r) {
        Store.Account a = r.user();
        if (r.is("PATCH", "/api/profile/me")) {
            if (r.isMultipart()) {
                Req.Part picture = r.parts().get("picture");
                if (picture == null || picture.data.length == 0) {
                    throw Res.invalid(422, "picture", "A picture file is required");
                }
                String name = picture.filename != null ? picture.filename : "picture";
                a.picture = s.addFile(name, Store.mimeOf(name, picture.data), picture.data).id;
            } else {
                // A full replacement: a missing birthdate or an empty place clears it.
                JsonObject b = r.json();
                String first = Hal.str(b, "firstname", "firstName");
                String last = Hal.str(b, "lastname", "lastName");
                if (first == null || first.trim().isEmpty()) {
                    throw Res.invalid(422, "firstname", "Value is required and can't be empty");
                }
                if (last == null || last.trim().isEmpty()) {
                    throw Res.invalid(422, "lastname", "Value is required and can't be empty");
                }
                String birthdate = Hal.day(Hal.str(b, "birthdate"), "birthdate");
                a.firstname = first.trim();
                a.lastname = last.trim();
                a.birthdate = birthdate;
                a.place = s.place(b.get("place"));
                JsonObject extras = Hal.obj(b, "extras");
                a.extras = extras == null ? new JsonObject() : extras;
            }
        } else if (!r.is("GET", "/api/profile/me")) {
            return null;
        }
        return Res.json(200, profileJson(r, a));
    }

    private JsonObject profileJson(Req r, Store.Account a) {
        JsonObject o = Hal.resource("/api/profile/me");
        o.addProperty("id", a.id);
        o.addProperty("firstname", a.firstname);
        o.addProperty("lastname", a.lastname);
        o.addProperty("fullname", (a.firstname + " " + a.lastname).trim());
        o.addProperty("email", a.email);
        if (a.birthdate != null) {
            o.addProperty("birthdate", Hal.isoDay(a.birthdate));
            o.addProperty("age", age(a.birthdate));
        }
        if (a.place != null) {
            o.add("place", a.place);
        }
        o.add("extras", a.extras);
        o.addProperty("accountType", a.type());
        return Hal.embed(o, "picture", s.file(r.base, a.picture));
    }

    private static int age(String birthdate) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String[] p = birthdate.split("-");
        int age = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
        int month = now.get(Calendar.MONTH) + 1;
        if (month < Integer.parseInt(p[1]) || (month == Integer.parseInt(p[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(p[2]))) {
            age--;
        }
        return age;
    }

    // ----- works and educations ----- //

    private JsonObject workJson(Req r, Store.Work w) {
        JsonObject o = Hal.resource("/api/work/" + w.id);
        o.addProperty("id", w.id);
        o.addProperty("title", w.title);
        o.addProperty("description", w.description);
        o.addProperty("dateStart", Hal.isoDay(w.dateStart));
        if (w.dateEnd != null) {
            o.addProperty("dateEnd", Hal.isoDay(w.dateEnd));
        }
        o.add("place", w.place == null ? new JsonObject() : w.place);
        Hal.embed(o, "company", s.company(r.base, s.companies.get(w.company)));
        return Hal.embed(o, "contractType", s.named("contract-type", w.contractType));
    }

    private Res work(Req r) {
        Store.Account a = r.user();
        if (r.is("GET", "/api/work")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.Work w : a.works) {
                items.add(workJson(r, w));
            }
            return Res.json(200, Hal.collection("/api/work", "work", items));
        }
        if (r.is("POST", "/api/work")) {
            Store.Work w = s.work(new Store.Work(), r.json());
            a.works.add(w);
            return Res.json(201, workJson(r, w));
        }
        if (!r.is("GET", "/api/work/*") && !r.is("PATCH", "/api/work/*") && !r.is("DELETE", "/api/work/*")) {
            return null;
        }
        Store.Work w = null;
        for (Store.Work item : a.works) {
            if (item.id == r.id(0)) {
                w = item;
            }
        }
        if (w == null) {
            throw Res.fail(404, "Work not found: " + r.arg(0));
        }
        if (r.method.equals("DELETE")) {
            a.works.remove(w);
            return Res.empty(204);
        }
        if (r.method.equals("PATCH")) {
            s.work(w, r.json());
        }
        return Res.json(200, workJson(r, w));
    }

    private JsonObject educationJson(Store.Education e) {
        JsonObject o = Hal.resource("/api/education/" + e.id);
        o.addProperty("id", e.id);
        o.addProperty("subject", e.subject);
        o.addProperty("description", e.description);
        o.addProperty("dateStart", Hal.isoDay(e.dateStart));
        if (e.dateEnd != null) {
            o.addProperty("dateEnd", Hal.isoDay(e.dateEnd));
        }
        Hal.embed(o, "school", s.school(s.schools.get(e.school)));
        return Hal.embed(o, "degree", s.named("education-degree", e.degree));
    }

    private Res education(Req r) {
        Store.Account a = r.user();
        if (r.is("GET", "/api/education")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.Education e : a.educations) {
                items.add(educationJson(e));
            }
            return Res.json(200, Hal.collection("/api/education", "education", items));
        }
        if (r.is("POST", "/api/education")) {
            Store.Education e = s.education(new Store.Education(), r.json());
            a.educations.add(e);
            return Res.json(201, educationJson(e));
        }
        if (!r.is("GET", "/api/education/*") && !r.is("PATCH", "/api/education/*") && !r.is("DELETE", "/api/education/*")) {
            return null;
        }
        Store.Education e = null;
        for (Store.Education item : a.educations) {
            if (item.id == r.id(0)) {
                e = item;
            }
        }
        if (e == null) {
            throw Res.fail(404, "Education not found: " + r.arg(0));
        }
        if (r.method.equals("DELETE")) {
            a.educations.remove(e);
            return Res.empty(204);
        }
        if (r.method.equals("PATCH")) {
            s.education(e, r.json());
        }
        return Res.json(200, educationJson(e));
    }

    // ----- skills, hobbies, languages ----- //

    /** GET or PATCH of a "me" word list ({"skills": [...]} or {"hobbies": [...]}). */
    private Res words(Req r, String path, String key, List<String> words) {
        if (r.method.equals("PATCH")) {
            List<String> fresh = new ArrayList<String>();
            for (String w : Hal.list(r.json(), key)) {
                if (!w.trim().isEmpty() && !fresh.contains(w.trim())) {
                    fresh.add(w.trim());
                }
            }
            words.clear();
            words.addAll(fresh);
        }
        JsonObject o = Hal.resource("/api/" + path + "/me");
        o.addProperty("id", "me");
        o.add(key, Hal.strings(words));
        return Res.json(200, o);
    }

    private JsonObject languageJson(Store.ProfileLanguage p) {
        JsonObject o = Hal.resource("/api/profile-language/" + p.id);
        o.addProperty("id", p.id);
        Hal.embed(o, "language", s.named("language", p.language));
        return Hal.embed(o, "languageLevel", s.named("language-level", p.level));
    }

    private Res language(Req r) {
        Store.Account a = r.user();
        if (r.is("GET", "/api/profile-language")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.ProfileLanguage p : a.languages) {
                items.add(languageJson(p));
            }
            return Res.json(200, Hal.collection("/api/profile-language", "profile_language", items));
        }
        if (r.is("POST", "/api/profile-language")) {
            Store.ProfileLanguage p = s.profileLanguage(a, new Store.ProfileLanguage(), r.json());
            a.languages.add(p);
            return Res.json(201, languageJson(p));
        }
        String item = "/api/profile-language/*";
        if (!r.is("GET", item) && !r.is("PATCH", item) && !r.is("DELETE", item)) {
            return null;
        }
        Store.ProfileLanguage p = null;
        for (Store.ProfileLanguage l : a.languages) {
            if (l.id == r.id(0)) {
                p = l;
            }
        }
        if (p == null) {
            throw Res.fail(404, "Profile language not found: " + r.arg(0));
        }
        if (r.method.equals("DELETE")) {
            a.languages.remove(p);
            return Res.empty(204);
        }
        if (r.method.equals("PATCH")) {
            s.profileLanguage(a, p, r.json());
        }
        return Res.json(200, languageJson(p));
    }

    // ----- CVs ----- //

    private Res cv(Req r) {
        Store.Account a = r.user();
        if (r.is("GET", "/api/cv")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Store.Cv cv : s.cvs(a)) {
                items.add(s.cv(r.base, cv));
            }
            return Res.json(200, Hal.collection("/api/cv", "cv", items));
        }
        if (r.is("POST", "/api/cv")) {
            Store.Cv cv = r.isMultipart() ? uploadedCv(r) : linkedCv(r.json());
            cv.id = String.valueOf(s.nextId());
            cv.created = Hal.iso(System.currentTimeMillis());
            a.cvs.add(cv);
            return Res.json(201, s.cv(r.base, cv));
        }
        if (!r.is("GET", "/api/cv/*") && !r.is("DELETE", "/api/cv/*")) {
            return null;
        }
        Store.Cv cv = s.cv(a, r.arg(0));
        if (cv == null) {
            throw Res.fail(404, "CV not found: " + r.arg(0));
        }
        if (r.method.equals("DELETE")) {
            if (!a.cvs.remove(cv)) {
                throw Res.fail(403, "The profile CV cannot be deleted");
            }
            return Res.empty(204);
        }
        return Res.json(200, s.cv(r.base, cv));
    }

    /** Multipart: the "file" part (camera or gallery picture, or any file) and "provider". */
    private Store.Cv uploadedCv(Req r) {
        Map<String, Req.Part> parts = r.parts();
        Req.Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            throw Res.invalid(422, "file", "A file is required");
        }
        Store.Cv cv = new Store.Cv();
        cv.title = file.filename != null ? file.filename : "CV";
        cv.provider = parts.containsKey("provider") ? parts.get("provider").text().trim() : "file";
        cv.file = s.addFile(cv.title, Store.mimeOf(cv.title, file.data), file.data).id;
        return cv;
    }

    /**
     * JSON: a Dropbox chooser result (link, name) or a Google Drive file with the user's Google
     * token; a Drive file is fetched from the Drive stand-in's accounts, as the server would.
     */
    private Store.Cv linkedCv(JsonObject b) {
        JsonObject nested = Hal.obj(b, "file", "result", "driveFile");
        JsonObject f = nested != null ? nested : b;
        String provider = String.valueOf(Hal.str(b, "provider", "type")).toLowerCase();
        Store.Cv cv = new Store.Cv();
        cv.title = Hal.str(f, "title", "name", "fileName", "originalFilename");
        if (provider.equals("dropbox")) {
            cv.provider = "dropbox";
            cv.link = Hal.str(f, "link", "url", "uri");
            if (cv.link == null) {
                throw Res.invalid(422, "link", "The Dropbox link is required");
            }
        } else if (provider.equals("googledrive") || provider.equals("google_drive") || provider.equals("drive")) {
            cv.provider = "googleDrive";
            String fileId = Hal.str(f, "fileId", "id");
            String token = Hal.str(b, "token", "accessToken", "googleToken", "oauthToken");
            JsonObject driveFile = Outside.driveFile(s, token, fileId);
            if (driveFile == null) {
                throw Res.invalid(422, "fileId", "The Google Drive file cannot be read with this token");
            }
            cv.title = driveFile.get("title").getAsString();
            cv.file = s.addFile(cv.title, driveFile.get("mimeType").getAsString(), Outside.driveBytes(driveFile)).id;
        } else {
            throw Res.invalid(422, "provider", "Unknown CV provider: " + provider);
        }
        if (cv.title == null) {
            cv.title = "CV";
        }
        return cv;
    }

    // ----- notifications and devices ----- //

    private Res notification(Req r) {
        Store.Account a = r.user();
        if (r.is("POST", "/api/device")) {
            JsonObject b = r.json();
            String id = Hal.str(b, "id", "deviceId", "instanceId");
            String token = Hal.str(b, "token", "gcmToken", "registrationId", "pushToken");
            if (id == null || token == null) {
                throw Res.invalid(422, id == null ? "id" : "token", "Value is required and can't be empty");
            }
            Store.Device d = new Store.Device();
            d.id = id;
            d.token = token;
            d.user = a.id;
            s.devices.put(id, d);
            JsonObject o = Hal.resource("/api/device/" + id);
            o.addProperty("id", id);
            o.addProperty("token", token);
            return Res.json(201, o);
        }
        if (r.is("GET", "/api/notification")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (Map.Entry<String, Boolean> e : a.notifications.entrySet()) {
                items.add(notificationJson(e.getKey(), e.getValue()));
            }
            return Res.json(200, Hal.collection("/api/notification", "notification", items));
        }
        if (!r.is("GET", "/api/notification/*") && !r.is("PATCH", "/api/notification/*")) {
            return null;
        }
        String id = r.arg(0);
        if (a.notifications.containsKey(id)) {
            if (r.method.equals("PATCH")) {
                Boolean status = Hal.bool(r.json(), "status");
                if (status == null) {
                    throw Res.invalid(422, "status", "Value is required and can't be empty");
                }
                a.notifications.put(id, status);
            }
            return Res.json(200, notificationJson(id, a.notifications.get(id)));
        }
        // A registered push device answers under its InstanceID id (RegistrationIntentService's check).
        Store.Device d = s.devices.get(id);
        if (d == null || d.user != a.id || !r.method.equals("GET")) {
            throw Res.fail(404, "Notification not found: " + id);
        }
        return Res.json(200, notificationJson(id, true));
    }

    private static JsonObject notificationJson(String id, boolean status) {
        JsonObject o = Hal.resource("/api/notification/" + id);
        o.addProperty("id", id);
        o.addProperty("status", status);
        return o;
    }
}
