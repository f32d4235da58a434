// Stand-in for the app's API server: the in-memory state (reference data, offers, accounts, tokens,
// per-user data), loaded from seed.json, and the JSON shapes shared by several endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    /** The reference kinds, named as their API paths. */
    static final String[] KINDS = {"contract-type", "working-time", "experience-level", "education-degree",
            "industry", "language", "language-level"};
    /** Search-preference keys, and the reference kind of each. */
    static final String[][] CRITERIA = {{"industry", "industry"}, {"contractType", "contract-type"},
            {"workingTime", "working-time"}, {"experienceLevel", "experience-level"}, {"educationDegree", "education-degree"}};

    // ----- entities ----- //

    static final class Named {
        int id;
        String kind;
        String name;
        Integer parent;
        JsonObject data;
    }

    static final class FileItem {
        int id;
        String name;
        String mime;
        byte[] data;
    }

    static final class Company {
        int id;
        String name;
        String description;
        Integer logo;
    }

    static final class School {
        int id;
        String name;
        JsonObject place;
    }

    static final class Offer {
        int id;
        int type;
        String title;
        String description;
        String profile;
        String country;
        String published;
        String currency;
        int wageMin;
        int wageMax;
        int experienceMin;
        int experienceMax;
        int contractType;
        int workingTime;
        int industry;
        int educationDegree;
        int company;
        boolean highlight;
        boolean highlightUrgent;
        JsonObject place;
        double lat;
        double lng;
        List<Integer> medias = new ArrayList<Integer>();
    }

    static final class Work {
        int id;
        String title;
        String description;
        String dateStart;
        String dateEnd;
        int company;
        int contractType;
        JsonObject place;
    }

    static final class Education {
        int id;
        int school;
        int degree;
        String subject;
        String description;
        String dateStart;
        String dateEnd;
    }

    static final class ProfileLanguage {
        int id;
        int language;
        int level;
    }

    static final class Cv {
        String id;
        String title;
        String provider;
        String created;
        Integer file;
        String link;
    }

    /** A bookmark, a blacklist entry or an application: an offer marked by a user. */
    static final class Mark {
        int id;
        int offer;
        String cv;
        String created;
    }

    static final class Account {
        int id;
        String email;
        String password;
        String firstname;
        String lastname;
        String facebookId;
        String linkedinId;
        boolean validated;
        String created;
        String birthdate;
        JsonObject place;
        JsonObject extras = new JsonObject();
        Integer picture;
        List<Work> works = new ArrayList<Work>();
        List<Education> educations = new ArrayList<Education>();
        List<String> skills = new ArrayList<String>();
        List<String> hobbies = new ArrayList<String>();
        List<ProfileLanguage> languages = new ArrayList<ProfileLanguage>();
        List<Cv> cvs = new ArrayList<Cv>();
        JsonObject preferences;
        List<Mark> bookmarks = new ArrayList<Mark>();
        List<Mark> blacklist = new ArrayList<Mark>();
        List<Mark> applications = new ArrayList<Mark>();
        Map<String, Boolean> notifications = new LinkedHashMap<String, Boolean>();

        /** How the account signs in: "regular" (password), "facebook" or "linkedIn". */
        String type() {
            if (password != null) {
                return "regular";
            }
            if (facebookId != null) {
                return "facebook";
            }
            return linkedinId != null ? "linkedIn" : "regular";
        }

        static Mark find(List<Mark> marks, int offer) {
            for (Mark m : marks) {
                if (m.offer == offer) {
                    return m;
                }
            }
            return null;
        }
    }

    static final class Token {
        String access;
        String refresh;
        Account user;
        long expires;
        long refreshExpires;
    }

    static final class Device {
        String id;
        String token;
        int user;
    }

    /** A search scroll: the ordered matches of one search, and how many were already served. */
    static final class Cursor {
        int user;
        List<Integer> ids;
        int served;
        long expires;
    }

    // ----- state ----- //

    int pageSize;
    int searchPageSize;
    int drivePageSize;
    long accessLifetime;
    long refreshLifetime;
    long cursorLifetime;
    JsonObject config;
    final Map<String, String> clients = new HashMap<String, String>();
    final Map<String, TreeMap<Integer, Named>> refs = new LinkedHashMap<String, TreeMap<Integer, Named>>();
    final TreeMap<Integer, FileItem> files = new TreeMap<Integer, FileItem>();
    final TreeMap<Integer, Company> companies = new TreeMap<Integer, Company>();
    final TreeMap<Integer, School> schools = new TreeMap<Integer, School>();
    final TreeMap<Integer, Offer> offers = new TreeMap<Integer, Offer>();
    final Map<String, JsonObject> gazetteer = new LinkedHashMap<String, JsonObject>();
    final List<JsonObject> facebookUsers = new ArrayList<JsonObject>();
    final List<JsonObject> linkedinMembers = new ArrayList<JsonObject>();
    final List<JsonObject> driveAccounts = new ArrayList<JsonObject>();
    final TreeMap<Integer, Account> accounts = new TreeMap<Integer, Account>();
    final Map<String, Token> tokens = new HashMap<String, Token>();
    final Map<String, Token> refreshTokens = new HashMap<String, Token>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final Map<String, Account> validations = new HashMap<String, Account>();
    final Map<String, Account> resets = new HashMap<String, Account>();
    final Map<String, Cursor> cursors = new HashMap<String, Cursor>();
    final List<ApiServer.Mail> outbox = new ArrayList<ApiServer.Mail>();
    /** Ids of everything created at run time start above the seed's. */
    private int nextId = 1000;
    /** The address that links written at seed time use. */
    final String seedBase;

    Store(String seedBase) {
        this.seedBase = seedBase;
        load(readSeed());
    }

    int nextId() {
        return nextId++;
    }

    static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ----- seed ----- //

    static JsonObject readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/server/seed.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/seed.json"));
            }
            try {
                return Hal.parse(new String(Req.readAll(in), Res.UTF8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found (classpath /server/seed.json or stubs/server/seed.json)", e);
        }
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private void load(JsonObject seed) {
        JsonObject server = seed.getAsJsonObject("server");
        pageSize = server.get("pageSize").getAsInt();
        searchPageSize = server.get("searchPageSize").getAsInt();
        drivePageSize = server.get("drivePageSize").getAsInt();
        accessLifetime = server.get("accessTokenLifetime").getAsLong();
        refreshLifetime = server.get("refreshTokenLifetime").getAsLong();
        cursorLifetime = server.get("cursorLifetime").getAsLong();
        config = seed.getAsJsonObject("config");
        for (JsonObject c : objects(seed, "clients")) {
            clients.put(c.get("id").getAsString(), c.get("secret").getAsString());
        }
        for (String kind : KINDS) {
            TreeMap<Integer, Named> items = new TreeMap<Integer, Named>();
            for (JsonObject o : objects(seed, kind)) {
                Named n = new Named();
                n.id = o.get("id").getAsInt();
                n.kind = kind;
                n.name = o.get("name").getAsString();
                n.parent = Hal.integer(o, "parent");
                n.data = o;
                items.put(n.id, n);
            }
            refs.put(kind, items);
        }
        for (JsonObject o : objects(seed, "gazetteer")) {
            gazetteer.put(o.get("place_id").getAsString(), o);
        }
        for (JsonObject o : objects(seed, "files")) {
            FileItem f = new FileItem();
            f.id = o.get("id").getAsInt();
            f.name = o.get("name").getAsString();
            f.mime = o.get("mimeType").getAsString();
            f.data = o.has("color") ? png(Integer.parseInt(o.get("color").getAsString().substring(1), 16))
                    : pdf(o.get("text").getAsString());
            files.put(f.id, f);
        }
        for (JsonObject o : objects(seed, "companies")) {
            Company c = new Company();
            c.id = o.get("id").getAsInt();
            c.name = o.get("name").getAsString();
            c.description = o.get("description").getAsString();
            c.logo = Hal.integer(o, "logo");
            companies.put(c.id, c);
        }
        for (JsonObject o : objects(seed, "schools")) {
            School s = new School();
            s.id = o.get("id").getAsInt();
            s.name = o.get("name").getAsString();
            s.place = place(o.get("place"));
            schools.put(s.id, s);
        }
        for (JsonObject o : objects(seed, "offers")) {
            Offer f = new Offer();
            f.id = o.get("id").getAsInt();
            f.type = o.get("type").getAsInt();
            f.title = o.get("title").getAsString();
            f.description = o.get("description").getAsString();
            f.profile = o.get("profile").getAsString();
            f.company = o.get("company").getAsInt();
            f.contractType = o.get("contractType").getAsInt();
            f.workingTime = o.get("workingTime").getAsInt();
            f.industry = o.get("industry").getAsInt();
            f.educationDegree = o.get("educationDegree").getAsInt();
            f.wageMin = o.get("wageMin").getAsInt();
            f.wageMax = o.get("wageMax").getAsInt();
            f.currency = o.get("wageCurrency").getAsString();
            f.experienceMin = o.get("experienceMin").getAsInt();
            f.experienceMax = o.get("experienceMax").getAsInt();
            f.published = Hal.daysAgo(o.get("daysAgo").getAsDouble());
            f.highlight = Boolean.TRUE.equals(Hal.bool(o, "highlight"));
            f.highlightUrgent = Boolean.TRUE.equals(Hal.bool(o, "highlightUrgent"));
            f.place = place(o.get("place"));
            JsonObject gz = gazetteer.get(o.get("place").getAsString());
            f.country = gz.get("country").getAsString();
            f.lat = gz.get("lat").getAsDouble();
            f.lng = gz.get("lng").getAsDouble();
            for (String media : Hal.list(o, "medias")) {
                f.medias.add(Integer.valueOf(media));
            }
            offers.put(f.id, f);
        }
        facebookUsers.addAll(objects(seed, "facebookUsers"));
        linkedinMembers.addAll(objects(seed, "linkedinMembers"));
        driveAccounts.addAll(objects(seed, "driveAccounts"));
        for (JsonObject o : objects(seed, "accounts")) {
            loadAccount(o);
        }
    }

    /** A seeded account goes through the same rules as the API's requests. */
    private void loadAccount(JsonObject o) {
        Account a = newAccount(Hal.str(o, "email"), Hal.str(o, "password"), Hal.str(o, "firstname"), Hal.str(o, "lastname"));
        accounts.remove(a.id);
        a.id = o.get("id").getAsInt();
        accounts.put(a.id, a);
        a.created = Hal.daysAgo(o.get("createdDaysAgo").getAsDouble());
        a.facebookId = Hal.str(o, "facebookId");
        a.linkedinId = Hal.str(o, "linkedinId");
        if (Boolean.TRUE.equals(Hal.bool(o, "validated"))) {
            a.validated = true;
        } else {
            sendValidation(a, seedBase);
        }
        a.birthdate = Hal.day(Hal.str(o, "birthdate"), "birthdate");
        a.place = place(o.get("place"));
        if (o.has("extras")) {
            a.extras = o.getAsJsonObject("extras");
        }
        a.picture = Hal.integer(o, "picture");
        for (JsonObject w : objects(o, "works")) {
            a.works.add(work(new Work(), w));
        }
        for (JsonObject e : objects(o, "educations")) {
            a.educations.add(education(new Education(), e));
        }
        a.skills.addAll(Hal.list(o, "skills"));
        a.hobbies.addAll(Hal.list(o, "hobbies"));
        for (JsonObject l : objects(o, "languages")) {
            a.languages.add(profileLanguage(a, new ProfileLanguage(), l));
        }
        for (JsonObject c : objects(o, "cvs")) {
            Cv cv = new Cv();
            cv.id = c.get("id").getAsString();
            cv.title = c.get("title").getAsString();
            cv.provider = c.get("provider").getAsString();
            cv.created = Hal.daysAgo(c.get("daysAgo").getAsDouble());
            cv.file = Hal.integer(c, "file");
            a.cvs.add(cv);
        }
        if (o.has("searchPreferences")) {
            a.preferences = preferences(o.getAsJsonObject("searchPreferences"));
        }
        if (o.has("notifications")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("notifications").entrySet()) {
                a.notifications.put(e.getKey(), e.getValue().getAsBoolean());
            }
        }
        seedMarks(o, "bookmarks", a.bookmarks);
        seedMarks(o, "blacklist", a.blacklist);
        seedMarks(o, "applications", a.applications);
    }

    private void seedMarks(JsonObject o, String key, List<Mark> marks) {
        for (JsonObject m : objects(o, key)) {
            Mark mark = new Mark();
            mark.id = nextId();
            mark.offer = m.get("offer").getAsInt();
            mark.cv = Hal.str(m, "cv");
            mark.created = Hal.daysAgo(m.get("daysAgo").getAsDouble());
            marks.add(mark);
        }
    }

    // ----- accounts and tokens ----- //

    Account newAccount(String email, String password, String firstname, String lastname) {
        Account a = new Account();
        a.id = nextId();
        a.email = email;
        a.password = password;
        a.firstname = firstname;
        a.lastname = lastname;
        a.created = Hal.iso(System.currentTimeMillis());
        a.notifications.put("email", true);
        a.notifications.put("push", true);
        accounts.put(a.id, a);
        return a;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    Account bySocial(String provider, String id) {
        for (Account a : accounts.values()) {
            if (id != null && id.equals("facebook".equals(provider) ? a.facebookId : a.linkedinId)) {
                return a;
            }
        }
        return null;
    }

    /** Logs (System.out and the outbox) the link that validates the account's e-mail. */
    void sendValidation(Account a, String base) {
        a.validated = false;
        String token = randomToken();
        validations.put(token, a);
        mail(a.email, "Validate your JalleVik account", "Open this link to validate your account:", base + "account/validate/" + token);
    }

    void mail(String to, String subject, String body, String link) {
        ApiServer.Mail m = new ApiServer.Mail(to, subject, body + (link != null ? "\n" + link : ""), link);
        outbox.add(m);
        System.out.println("[api stand-in] mail to " + to + ": " + subject + (link != null ? " " + link : ""));
    }

    Token issue(Account user) {
        Token t = new Token();
        t.access = randomToken();
        t.user = user;
        t.expires = System.currentTimeMillis() + accessLifetime * 1000;
        tokens.put(t.access, t);
        if (user != null) {
            t.refresh = randomToken();
            t.refreshExpires = System.currentTimeMillis() + refreshLifetime * 1000;
            refreshTokens.put(t.refresh, t);
        }
        return t;
    }

    Token token(String access) {
        Token t = access == null ? null : tokens.get(access);
        return t != null && t.expires > System.currentTimeMillis() ? t : null;
    }

    void revoke(Token t) {
        tokens.remove(t.access);
        if (t.refresh != null) {
            refreshTokens.remove(t.refresh);
        }
    }

    void revokeAll(Account user) {
        for (Iterator<Token> it = tokens.values().iterator(); it.hasNext(); ) {
            Token t = it.next();
            if (t.user == user) {
                it.remove();
                if (t.refresh != null) {
                    refreshTokens.remove(t.refresh);
                }
            }
        }
    }

    // ----- lookups ----- //

    Named ref(String kind, int id) {
        return refs.get(kind).get(id);
    }

    /** A reference id from a request: 0 or absent is none; an unknown id is a 422 on that key. */
    int refId(String kind, Integer id, String key) {
        if (id == null || id == 0) {
            return 0;
        }
        if (ref(kind, id) == null) {
            throw Res.invalid(422, key, "Unknown " + kind + " " + id);
        }
        return id;
    }

    Company companyByName(String name) {
        for (Company c : companies.values()) {
            if (Hal.fold(c.name).equals(Hal.fold(name.trim()))) {
                return c;
            }
        }
        Company c = new Company();
        c.id = nextId();
        c.name = name.trim();
        c.description = "";
        companies.put(c.id, c);
        return c;
    }

    /** The industry and its ancestors. */
    List<Integer> industryPath(int id) {
        List<Integer> out = new ArrayList<Integer>();
        Named n = ref("industry", id);
        while (n != null && !out.contains(n.id)) {
            out.add(n.id);
            n = n.parent == null ? null : ref("industry", n.parent);
        }
        return out;
    }

    /**
     * A Place as the app sends and reads it ({place_id, formatted_address, geometry.location}):
     * from a gazetteer id or an object (lat/lng or latitude/longitude). No address and no
     * coordinates, or the (0,0) "unset" position, give null.
     */
    JsonObject place(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonObject gz = gazetteer.get(e.getAsString());
            return gz == null ? null : gazetteerPlace(gz);
        }
        JsonObject o = e.getAsJsonObject();
        JsonObject location = Hal.obj(Hal.obj(o, "geometry"), "location");
        if (location == null) {
            location = Hal.obj(o, "location", "latLng");
        }
        String lat = Hal.str(location, "lat", "latitude");
        String lng = Hal.str(location, "lng", "longitude");
        String address = Hal.str(o, "formatted_address", "formattedAddress", "address");
        String id = Hal.str(o, "place_id", "placeId", "id");
        boolean located = lat != null && lng != null && !(Double.parseDouble(lat) == 0 && Double.parseDouble(lng) == 0);
        if (!located && id != null && gazetteer.containsKey(id)) {
            return gazetteerPlace(gazetteer.get(id));
        }
        if (!located && (address == null || address.trim().isEmpty())) {
            return null;
        }
        JsonObject p = new JsonObject();
        if (id != null) {
            p.addProperty("place_id", id);
        }
        if (address != null) {
            p.addProperty("formatted_address", address);
        }
        if (located) {
            p.add("geometry", geometry(Double.parseDouble(lat), Double.parseDouble(lng)));
        }
        return p;
    }

    static JsonObject gazetteerPlace(JsonObject gz) {
        JsonObject p = new JsonObject();
        p.addProperty("place_id", gz.get("place_id").getAsString());
        p.addProperty("formatted_address", gz.get("formatted_address").getAsString());
        p.add("geometry", geometry(gz.get("lat").getAsDouble(), gz.get("lng").getAsDouble()));
        return p;
    }

    static JsonObject geometry(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        return geometry;
    }

    /** The coordinates of a stored place, or null. */
    static double[] coordinates(JsonObject place) {
        JsonObject location = Hal.obj(Hal.obj(place, "geometry"), "location");
        return location == null ? null : new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    // ----- request bodies applied to entities (API and seed alike) ----- //

    private static String required(JsonObject b, String key, String... aliases) {
        String[] keys = new String[aliases.length + 1];
        keys[0] = key;
        System.arraycopy(aliases, 0, keys, 1, aliases.length);
        String v = Hal.str(b, keys);
        if (v == null || v.trim().isEmpty()) {
            throw Res.invalid(422, key, "Value is required and can't be empty");
        }
        return v.trim();
    }

    private static void checkOrder(String start, String end) {
        if (end != null && end.compareTo(start) < 0) {
            throw Res.invalid(422, "dateEnd", "The end date must not be before the start date");
        }
    }

    /** A work body (WorkRequestBody) replaces the whole work: a missing dateEnd means current. */
    Work work(Work w, JsonObject b) {
        JsonObject company = Hal.obj(b, "company");
        String companyName = company != null ? Hal.str(company, "name") : Hal.str(b, "company", "companyName");
        if (companyName == null || companyName.trim().isEmpty()) {
            throw Res.invalid(422, "company", "Value is required and can't be empty");
        }
        String title = required(b, "title");
        String start = Hal.day(required(b, "dateStart"), "dateStart");
        String end = Hal.day(Hal.str(b, "dateEnd"), "dateEnd");
        checkOrder(start, end);
        int contractType = refId("contract-type", Hal.integer(b, "contractType"), "contractType");
        w.title = title;
        w.dateStart = start;
        w.dateEnd = end;
        w.contractType = contractType;
        w.company = companyByName(companyName).id;
        w.description = Hal.str(b, "description") == null ? "" : Hal.str(b, "description");
        w.place = place(b.get("place"));
        if (w.id == 0) {
            w.id = nextId();
        }
        return w;
    }

    /** An education body replaces the whole education; the school defaults to 1, as the app sends. */
    Education education(Education e, JsonObject b) {
        Integer school = Hal.integer(b, "school", "schoolId");
        if (school == null || school == 0) {
            school = 1;
        }
        if (!schools.containsKey(school)) {
            throw Res.invalid(422, "school", "Unknown school " + school);
        }
        String subject = required(b, "subject");
        String start = Hal.day(required(b, "dateStart"), "dateStart");
        String end = Hal.day(Hal.str(b, "dateEnd"), "dateEnd");
        checkOrder(start, end);
        e.degree = refId("education-degree", Hal.integer(b, "degree", "educationDegree"), "degree");
        e.school = school;
        e.subject = subject;
        e.dateStart = start;
        e.dateEnd = end;
        e.description = Hal.str(b, "description") == null ? "" : Hal.str(b, "description");
        if (e.id == 0) {
            e.id = nextId();
        }
        return e;
    }

    ProfileLanguage profileLanguage(Account a, ProfileLanguage p, JsonObject b) {
        Integer language = Hal.integer(b, "language", "languageId");
        Integer level = Hal.integer(b, "languageLevel", "languageLevelId", "level");
        if (language == null || ref("language", language) == null) {
            throw Res.invalid(422, "language", "Unknown language " + language);
        }
        if (level == null || ref("language-level", level) == null) {
            throw Res.invalid(422, "languageLevel", "Unknown language level " + level);
        }
        for (ProfileLanguage other : a.languages) {
            if (other != p && other.language == language) {
                throw Res.fail(409, "Language already in profile: " + language);
            }
        }
        p.language = language;
        p.level = level;
        if (p.id == 0) {
            p.id = nextId();
        }
        return p;
    }

    /** A SearchPreferencesBody, kept in its own shape (id lists), replacing the whole preferences. */
    JsonObject preferences(JsonObject b) {
        JsonObject p = new JsonObject();
        List<String> keywords = new ArrayList<String>();
        for (String k : Hal.list(b, "keyword", "keywords")) {
            if (!k.trim().isEmpty()) {
                keywords.add(k.trim());
            }
        }
        p.add("keyword", Hal.strings(keywords));
        JsonObject place = place(b.get("place"));
        p.add("place", place == null ? new JsonObject() : place);
        p.addProperty("useCurrentPosition", Boolean.TRUE.equals(Hal.bool(b, "useCurrentPosition")));
        Integer radius = Hal.integer(b, "radius");
        p.addProperty("radius", radius == null ? 0 : radius);
        JsonObject wage = Hal.obj(b, "wage");
        JsonObject w = new JsonObject();
        Integer min = Hal.integer(wage, "min");
        Integer max = Hal.integer(wage, "max");
        Boolean others = Hal.bool(wage, "others");
        w.addProperty("min", min == null ? 0 : min);
        w.addProperty("max", max == null ? config.get("wageMaxValue").getAsInt() : max);
        w.addProperty("others", others == null || others);
        p.add("wage", w);
        for (String[] criterion : CRITERIA) {
            JsonArray ids = new JsonArray();
            for (String id : Hal.list(b, criterion[0])) {
                int value = refId(criterion[1], (int) Double.parseDouble(id), criterion[0]);
                if (value != 0) {
                    ids.add(new JsonPrimitive(value));
                }
            }
            p.add(criterion[0], ids);
        }
        return p;
    }

    // ----- JSON shapes shared by several endpoints ----- //

    JsonObject named(Named n) {
        if (n == null) {
            return null;
        }
        JsonObject o = Hal.resource("/api/" + n.kind + "/" + n.id);
        for (Map.Entry<String, JsonElement> e : n.data.entrySet()) {
            if (!e.getKey().equals("parent")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        if (n.kind.equals("industry")) {
            o.addProperty("depth", industryPath(n.id).size());
            if (n.parent != null) {
                o.addProperty("parentId", n.parent);
                Hal.link(o, "parent", "/api/industry/" + n.parent);
            }
        }
        return o;
    }

    JsonObject named(String kind, int id) {
        return id == 0 ? null : named(ref(kind, id));
    }

    JsonObject file(String base, Integer id) {
        FileItem f = id == null ? null : files.get(id);
        if (f == null) {
            return null;
        }
        JsonObject o = Hal.resource("/api/file/" + f.id);
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mime);
        o.addProperty("size", f.data.length);
        try {
            o.addProperty("downloadLink", base + "files/" + f.id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    JsonObject company(String base, Company c) {
        JsonObject o = Hal.resource("/api/company/" + c.id);
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("description", c.description);
        return Hal.embed(o, "logo", file(base, c.logo));
    }

    JsonObject school(School s) {
        JsonObject o = Hal.resource("/api/school/" + s.id);
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.add("place", s.place == null ? new JsonObject() : s.place);
        return o;
    }

    /** The fields both offer shapes carry, with the per-user flags. */
    private JsonObject offerBase(Offer f, Account user) {
        JsonObject o = Hal.resource("/api/offer/" + f.id);
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        o.addProperty("type", f.type);
        o.addProperty("isBookmarked", user != null && Account.find(user.bookmarks, f.id) != null);
        o.addProperty("hasApplied", user != null && Account.find(user.applications, f.id) != null);
        o.add("place", f.place);
        o.addProperty("publicationDate", f.published);
        Hal.embed(o, "contractType", named("contract-type", f.contractType));
        return o;
    }

    /** OfferDetails: GET /api/offer/{id}, and the offer nested in applications and bookmarks. */
    JsonObject offerDetails(String base, Offer f, Account user) {
        JsonObject o = offerBase(f, user);
        Company c = companies.get(f.company);
        o.addProperty("description", f.description);
        o.addProperty("profile", f.profile);
        o.addProperty("shareLink", base + "offer/" + f.id);
        o.addProperty("wageMin", f.wageMin);
        o.addProperty("wageMax", f.wageMax);
        o.addProperty("wageCurrency", f.currency);
        o.addProperty("experienceMin", f.experienceMin);
        o.addProperty("experienceMax", f.experienceMax);
        o.addProperty("companyName", c.name);
        Hal.embed(o, "workingTime", named("working-time", f.workingTime));
        Hal.embed(o, "company", company(base, c));
        Hal.embed(o, "educationDegree", named("education-degree", f.educationDegree));
        Hal.embed(o, "industry", named("industry", f.industry));
        JsonArray medias = new JsonArray();
        for (Integer media : f.medias) {
            medias.add(file(base, media));
        }
        return Hal.embed(o, "medias", medias);
    }

    /** OfferResults: one row of a search. */
    JsonObject offerResult(String base, Offer f, Account user) {
        JsonObject o = offerBase(f, user);
        Company c = companies.get(f.company);
        o.addProperty("companyName", c.name);
        o.addProperty("highlight", f.highlight);
        o.addProperty("highlightUrgent", f.highlightUrgent);
        return Hal.embed(o, "companyLogo", file(base, c.logo));
    }

    /** The user's CVs: the profile-built "jallevik" CV first, then the stored ones. */
    List<Cv> cvs(Account a) {
        List<Cv> out = new ArrayList<Cv>();
        Cv own = new Cv();
        own.id = "jallevik";
        own.title = (a.firstname + " " + a.lastname).trim();
        own.provider = "jalleVik";
        own.created = a.created;
        out.add(own);
        out.addAll(a.cvs);
        return out;
    }

    Cv cv(Account a, String id) {
        for (Cv cv : cvs(a)) {
            if (cv.id.equals(id)) {
                return cv;
            }
        }
        return null;
    }

    JsonObject cv(String base, Cv cv) {
        JsonObject o = Hal.resource("/api/cv/" + cv.id);
        o.addProperty("id", cv.id);
        o.addProperty("title", cv.title);
        o.addProperty("provider", cv.provider);
        o.addProperty("createdDate", cv.created);
        if (cv.link != null) {
            o.addProperty("link", cv.link);
        }
        return Hal.embed(o, "file", file(base, cv.file));
    }

    // ----- generated file bytes ----- //

    /** A 32x32 PNG of one colour (company logos, pictures and medias of the seed). */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < 32; y++) {
                z.write(0);
                for (int x = 0; x < 32; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(32);
            h.writeInt(32);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(Res.UTF8);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the text (seeded CV files and Drive files). */
    static byte[] pdf(String text) {
        String ascii = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7e]", "")
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 16 Tf 72 770 Td (" + ascii + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(Res.UTF8);
    }

    /** The type of an uploaded file, from its name, else from its first bytes. */
    static String mimeOf(String name, byte[] data) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png") || (data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        }
        if (n.endsWith(".pdf") || (data.length > 3 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F')) {
            return "application/pdf";
        }
        if (n.endsWith(".doc")) {
            return "application/msword";
        }
        if (n.endsWith(".docx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        return "application/octet-stream";
    }

    FileItem addFile(String name, String mime, byte[] data) {
        FileItem f = new FileItem();
        f.id = nextId();
        f.name = name;
        f.mime = mime;
        f.data = data;
        files.put(f.id, f);
        return f;
    }
}
