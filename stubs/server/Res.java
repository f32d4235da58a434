// Stand-in for the app's API server: an HTTP answer, and the error bodies the app's handlers read
// (ApiProblem shape: type, title, status, detail, and validation_messages).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

final class Res {
    static final Charset UTF8 = Charset.forName("UTF-8");

    final int status;
    final String type;
    /** Null means no body at all (204, HEAD, and DELETE answers that the app types Object). */
    final byte[] body;

    private Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=UTF-8", e.toString().getBytes(UTF8));
    }

    static Res empty(int status) {
        return new Res(status, null, null);
    }

    static Res html(int status, String html) {
        return new Res(status, "text/html; charset=UTF-8", html.getBytes(UTF8));
    }

    static Res bytes(String type, byte[] data) {
        return new Res(200, type, data);
    }

    static Res problem(int status, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html");
        o.addProperty("title", reason(status));
        o.addProperty("status", status);
        o.addProperty("detail", detail);
        return new Res(status, "application/problem+json; charset=UTF-8", o.toString().getBytes(UTF8));
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 303: return "See Other";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 422: return "Unprocessable Entity";
            case 503: return "Service Unavailable";
            default: return "Error";
        }
    }

    // ----- errors thrown by handlers ----- //

    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Res res;

        Failure(Res res) {
            super(res.status + "", null, false, false);
            this.res = res;
        }
    }

    static Failure fail(int status, String detail) {
        return new Failure(problem(status, detail));
    }

    /** {"validation_messages": {key: message}, ...}: the 303, 409 and 422 bodies the app reads. */
    static Failure invalid(int status, String key, String message) {
        JsonObject messages = new JsonObject();
        messages.addProperty(key, message);
        JsonObject o = new JsonObject();
        o.addProperty("type", "http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html");
        o.addProperty("title", reason(status));
        o.addProperty("status", status);
        o.addProperty("detail", status == 422 ? "Failed Validation" : key + ": " + message);
        o.add("validation_messages", messages);
        return new Failure(new Res(status, "application/problem+json; charset=UTF-8", o.toString().getBytes(UTF8)));
    }
}
