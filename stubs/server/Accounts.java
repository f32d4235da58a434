// Stand-in for the app's API server: OAuth tokens (/oauth) and accounts (sign-up, validation link,
// e-mail and password change, forgotten password, social register, session).
package server;

import com.google.gson.JsonObject;

import java.util.Base64;

final class Accounts {
    private final Store s;

    Accounts(Store s) {
        this.s = s;
    }

    Res handle(Req r) {
        if (r.is("POST", "/oauth")) {
            return token(r);
        }
        if (r.is("POST", "/api/account")) {
            return signUp(r);
        }
        if (r.is("PATCH", "/api/account/me")) {
            return change(r);
        }
        if (r.is("POST", "/api/forgot-password")) {
            return forgotPassword(r);
        }
        if (r.is("POST", "/api/social-register")) {
            return socialRegister(r);
        }
        if (r.is("DELETE", "/api/session/me")) {
            r.user();
            s.revoke(r.token());
            return Res.empty(204);
        }
        if (r.is("GET", "/account/validate/*")) {
            Store.Account a = s.validations.remove(r.arg(0));
            if (a == null) {
                return Res.html(404, "<html><body><p>Unknown or used validation link.</p></body></html>");
            }
            a.validated = true;
            return Res.html(200, "<html><body><p>The account " + a.email + " is validated.</p></body></html>");
        }
        return null;
    }

    static JsonObject account(Store.Account a) {
        JsonObject o = Hal.resource("/api/account/" + a.id);
        o.addProperty("id", a.id);
        o.addProperty("firstname", a.firstname);
        o.addProperty("lastname", a.lastname);
        o.addProperty("email", a.email);
        o.addProperty("accountType", a.type());
        o.addProperty("validated", a.validated);
        return o;
    }

    // ----- /oauth ----- //

    private Res token(Req r) {
        JsonObject b = r.json();
        String clientId = Hal.str(b, "client_id", "clientId");
        String secret = Hal.str(b, "client_secret", "clientSecret");
        String authorization = r.header("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair;
            try {
                pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), Res.UTF8);
            } catch (IllegalArgumentException e) {
                pair = "";
            }
            int colon = pair.indexOf(':');
            clientId = colon < 0 ? pair : pair.substring(0, colon);
            secret = colon < 0 ? "" : pair.substring(colon + 1);
        }
        if (clientId == null || !s.clients.containsKey(clientId) || !s.clients.get(clientId).equals(secret)) {
            throw Res.fail(401, "Invalid client credentials");
        }
        String grant = Hal.str(b, "grant_type", "grantType");
        if (grant == null) {
            throw Res.fail(400, "The grant type was not specified in the request");
        }
        grant = grant.toLowerCase();
        if (grant.equals("provider") || grant.equals("social")) {
            grant = String.valueOf(Hal.str(b, "provider", "providerType")).toLowerCase();
        }
        if (grant.equals("client_credentials")) {
            return tokenRes(s.issue(null));
        }
        if (grant.equals("password")) {
            Store.Account a = s.byEmail(Hal.str(b, "username", "email"));
            if (a == null || a.password == null || !a.password.equals(Hal.str(b, "password"))) {
                throw Res.fail(401, "Invalid username and password combination");
            }
            if (!a.validated) {
                throw Res.fail(403, "Account need to be validated");
            }
            return tokenRes(s.issue(a));
        }
        if (grant.equals("refresh_token")) {
            Store.Token old = s.refreshTokens.get(String.valueOf(Hal.str(b, "refresh_token", "refreshToken")));
            if (old == null || old.refreshExpires < System.currentTimeMillis()) {
                throw Res.fail(401, "Invalid refresh token");
            }
            s.tokens.remove(old.access);
            old.access = Store.randomToken();
            old.expires = System.currentTimeMillis() + s.accessLifetime * 1000;
            s.tokens.put(old.access, old);
            return tokenRes(old);
        }
        if (grant.equals("facebook") || grant.equals("linkedin")) {
            String provider = grant.equals("facebook") ? "facebook" : "linkedIn";
            String id = Hal.str(b, "provider_id", "providerId", "facebookUserId", "linkedInId", "linkedinId", "id");
            Store.Account a = s.bySocial(provider, id);
            if (a == null) {
                throw Res.fail(401, "No account linked to this " + provider + " id");
            }
            return tokenRes(s.issue(a));
        }
        throw Res.fail(400, "Unsupported grant type: " + grant);
    }

    private Res tokenRes(Store.Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", Math.max(0, (t.expires - System.currentTimeMillis() + 999) / 1000));
        if (t.refresh != null) {
            o.addProperty("refresh_token", t.refresh);
        }
        return Res.json(200, o);
    }

    // ----- accounts ----- //

    private static void checkEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Res.invalid(422, "email", "The input is not a valid email address");
        }
    }

    private static void checkPassword(String key, String password) {
        if (password == null || password.length() < 6) {
            throw Res.invalid(422, key, "The password must be at least 6 characters long");
        }
    }

    /** POST /api/account: a non-validated account and its validation link; 303 if the e-mail exists. */
    private Res signUp(Req r) {
        r.app();
        JsonObject b = r.json();
        String email = Hal.str(b, "email");
        Store.Account existing = s.byEmail(email);
        if (existing != null) {
            throw Res.invalid(303, "accountType", existing.type());
        }
        checkEmail(email);
        checkPassword("password", Hal.str(b, "password"));
        String first = Hal.str(b, "firstname", "firstName");
        String last = Hal.str(b, "lastname", "lastName");
        if (first == null || first.trim().isEmpty()) {
            throw Res.invalid(422, "firstname", "Value is required and can't be empty");
        }
        if (last == null || last.trim().isEmpty()) {
            throw Res.invalid(422, "lastname", "Value is required and can't be empty");
        }
        Store.Account a = s.newAccount(email.trim(), Hal.str(b, "password"), first.trim(), last.trim());
        s.sendValidation(a, r.base);
        return Res.json(201, account(a));
    }

    /** PATCH /api/account/me: a password change (old one checked) or an e-mail change. */
    private Res change(Req r) {
        Store.Account a = r.user();
        JsonObject b = r.json();
        String old = Hal.str(b, "passwordOld", "oldPassword", "password_old");
        String fresh = Hal.str(b, "password", "passwordNew", "newPassword", "password_new");
        if (old != null || fresh != null) {
            if (a.password == null || !a.password.equals(old)) {
                throw Res.invalid(422, "passwordOld", "The password is incorrect");
            }
            checkPassword("password", fresh);
            a.password = fresh;
            return Res.json(200, account(a));
        }
        String email = Hal.str(b, "email");
        checkEmail(email);
        Store.Account other = s.byEmail(email);
        if (other != null && other != a) {
            throw Res.invalid(422, "email", "This email is already used");
        }
        if (!email.trim().equalsIgnoreCase(a.email)) {
            a.email = email.trim();
            s.revokeAll(a);
            s.sendValidation(a, r.base);
        }
        return Res.json(200, account(a));
    }

    /** POST /api/forgot-password: a reset link by mail; 404 unknown, 409 for a social-only account. */
    private Res forgotPassword(Req r) {
        r.app();
        String email = Hal.str(r.json(), "email");
        Store.Account a = s.byEmail(email);
        if (a == null) {
            throw Res.fail(404, "Email not found: " + email);
        }
        if (a.password == null) {
            throw Res.invalid(409, "accountType", a.type());
        }
        String token = Store.randomToken();
        s.resets.put(token, a);
        s.mail(a.email, "Reset your JalleVik password", "Open this link to choose a new password:",
                r.base + "account/reset-password/" + token);
        JsonObject o = Hal.resource("/api/forgot-password");
        o.addProperty("email", a.email);
        return Res.json(200, o);
    }

    // ----- social register ----- //

    /** Who a social body names: the provider, its id, and the e-mail and names known for it. */
    private static final class Social {
        String provider;
        String id;
        String email;
        String firstname;
        String lastname;
        String headline;
    }

    /**
     * A Facebook body carries the access token: it is resolved through the seeded Facebook users.
     * A LinkedIn body carries the member profile JSON (or its id): a seeded member wins over it.
     */
    private Social social(JsonObject b) {
        String provider = String.valueOf(Hal.str(b, "provider", "accountType", "type", "providerType")).toLowerCase();
        String token = Hal.str(b, "token", "accessToken", "access_token", "facebookToken", "facebookAccessToken");
        Social soc = new Social();
        if (provider.equals("facebook") || (!provider.equals("linkedin") && token != null)) {
            for (JsonObject u : s.facebookUsers) {
                if (u.get("token").getAsString().equals(token)) {
                    soc.provider = "facebook";
                    soc.id = Hal.str(u, "id");
                    soc.email = Hal.str(u, "email");
                    soc.firstname = Hal.str(u, "first_name");
                    soc.lastname = Hal.str(u, "last_name");
                    return soc;
                }
            }
            throw Res.fail(401, "Invalid Facebook access token");
        }
        JsonObject profile = Hal.obj(b, "profile", "linkedin", "linkedIn", "json", "data", "member");
        if (profile == null) {
            profile = b;
        }
        soc.provider = "linkedIn";
        soc.id = Hal.str(b, "providerId", "provider_id", "linkedInId", "linkedinId");
        if (soc.id == null) {
            soc.id = Hal.str(profile, "id");
        }
        for (JsonObject m : s.linkedinMembers) {
            if (m.get("id").getAsString().equals(soc.id)) {
                profile = m;
            }
        }
        soc.email = Hal.str(profile, "emailAddress", "email");
        soc.firstname = Hal.str(profile, "firstName", "firstname");
        soc.lastname = Hal.str(profile, "lastName", "lastname");
        soc.headline = Hal.str(profile, "headline");
        if (soc.id == null || soc.email == null) {
            throw Res.invalid(422, "providerId", "A LinkedIn id and e-mail address are required");
        }
        return soc;
    }

    /**
     * With the application token: creates the social account (201), or answers 303 with the type
     * of the account that already exists (the social one itself: the app then logs in). With a
     * user token: links the LinkedIn member to the user and makes or refreshes their LinkedIn CV.
     */
    private Res socialRegister(Req r) {
        Store.Token t = r.app();
        Social soc = social(r.json());
        Store.Account linked = s.bySocial(soc.provider, soc.id);
        if (t.user != null) {
            if (linked != null && linked != t.user) {
                throw Res.invalid(303, "accountType", linked.type());
            }
            link(t.user, soc);
            if (soc.provider.equals("linkedIn")) {
                linkedInCv(t.user, soc);
            }
            return Res.json(200, account(t.user));
        }
        if (linked != null) {
            throw Res.invalid(303, "accountType", soc.provider);
        }
        Store.Account byEmail = s.byEmail(soc.email);
        if (byEmail != null) {
            String sameKind = soc.provider.equals("facebook") ? byEmail.facebookId : byEmail.linkedinId;
            if (sameKind != null) {
                throw Res.fail(409, "Social account already linked to an account: " + soc.provider);
            }
            throw Res.invalid(303, "accountType", byEmail.type());
        }
        Store.Account a = s.newAccount(soc.email, null, soc.firstname, soc.lastname);
        a.validated = true;
        link(a, soc);
        return Res.json(201, account(a));
    }

    private static void link(Store.Account a, Social soc) {
        if (soc.provider.equals("facebook")) {
            a.facebookId = soc.id;
        } else {
            a.linkedinId = soc.id;
        }
    }

    private void linkedInCv(Store.Account a, Social soc) {
        Store.Cv cv = null;
        for (Store.Cv c : a.cvs) {
            if (c.provider.equals("linkedIn")) {
                cv = c;
            }
        }
        if (cv == null) {
            cv = new Store.Cv();
            cv.id = String.valueOf(s.nextId());
            cv.provider = "linkedIn";
            a.cvs.add(cv);
        }
        cv.title = "LinkedIn - " + soc.firstname + " " + soc.lastname + (soc.headline != null ? " - " + soc.headline : "");
        cv.created = Hal.iso(System.currentTimeMillis());
    }
}
