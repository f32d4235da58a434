// Stand-in for the app's API server (and for the outside services the app calls: Google Distance
// Matrix, Places and Drive, LinkedIn and the post-offer pages), on 127.0.0.1 only. Started
// by tests in-process (ApiServer.start(0)) or by its main (port 18080 by default).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ApiServer {

    /** A mail the server would have sent (account validation, password reset, application). */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        /** The link the mail carries, or null. */
        public final String link;

        Mail(String to, String subject, String body, String link) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.link = link;
        }

        @Override
        public String toString() {
            return "to " + to + ": " + subject + (link != null ? " " + link : "");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final boolean verbose;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean maintenance;
    private Store store;
    private Accounts accounts;
    private Profiles profiles;
    private References references;
    private Offers offers;
    private Outside outside;

    private ApiServer(int port, boolean verbose) throws IOException {
        this.verbose = verbose;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        reset();
        http.start();
    }

    // ----- public API (tests and main) ----- //

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), with the seed data loaded. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080, true);
        System.out.println("[api stand-in] listening on " + server.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** While on, every /api/* call (HEAD /api/company included) answers 503. */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Back to the seed state: every account, token, mail, device and hit made since is dropped. */
    public void reset() {
        Store fresh = new Store("http://127.0.0.1:" + getPort() + "/");
        synchronized (this) {
            store = fresh;
            accounts = new Accounts(fresh);
            profiles = new Profiles(fresh);
            references = new References(fresh);
            offers = new Offers(fresh);
            outside = new Outside(fresh);
            requestLog.clear();
        }
    }

    /** The mails sent so far, oldest first (validation links are also printed to System.out). */
    public synchronized List<Mail> getOutbox() {
        return new ArrayList<Mail>(store.outbox);
    }

    /** The registered push devices: InstanceID id to push token. */
    public synchronized Map<String, String> getDevices() {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Store.Device d : store.devices.values()) {
            out.put(d.id, d.token);
        }
        return out;
    }

    /** Every request served, as "METHOD /path?query STATUS". */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            return new ArrayList<String>(requestLog);
        }
    }

    /** Makes every access token expire now (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        for (Store.Token t : store.tokens.values()) {
            t.expires = 0;
        }
    }

    // ----- serving ----- //

    private void serve(HttpExchange exchange) throws IOException {
        Res res;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            synchronized (this) {
                Req r = new Req(exchange, store, getPort());
                try {
                    res = route(r);
                } catch (Res.Failure e) {
                    res = e.res;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.problem(500, String.valueOf(e));
        }
        requestLog.add(line + " " + res.status);
        if (verbose) {
            System.out.println("[api stand-in] " + line + " -> " + res.status);
        }
        if (res.type != null) {
            exchange.getResponseHeaders().set("Content-Type", res.type);
        }
        boolean noBody = res.body == null || exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(res.body);
            out.close();
        }
        exchange.close();
    }

    private Res route(Req r) {
        Res res;
        if (r.path.startsWith("/api/")) {
            if (maintenance) {
                return Res.problem(503, "The service is in maintenance");
            }
            res = accounts.handle(r);
            if (res == null) {
                res = references.handle(r);
            }
            if (res == null) {
                res = profiles.handle(r);
            }
            if (res == null) {
                res = offers.handle(r);
            }
        } else {
            res = accounts.handle(r);
            if (res == null) {
                res = references.handle(r);
            }
            if (res == null) {
                res = outside.handle(r);
            }
        }
        return res != null ? res : Res.problem(404, "No route for " + r.method + " " + r.path);
    }
}
