// Stand-in for the app's backend services and the clickstream collector, which can't be had here:
// one HTTPS server (JDK com.sun.net.httpserver) on this machine's loopback address, port 8443, that
// answers every https://<service>-<env>.ocean.example:8443/... url. Those host names resolve to this
// machine through the hosts file stubs/hosts (-Djdk.net.hosts.file), and the certificate, made at
// build time by tools/make-cert.sh, is read from -Dbackend.keystore (-Dbackend.keystore.password).
// Each stand-in service registers its routes (method + path pattern -> handler) in install() and
// keeps its state in memory; start() installs them afresh, so every start begins with the seeded
// state (State, from stubs/backend/seed.json).
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    public static final int PORT = 8443;

    /** One request as a handler sees it; match holds the groups of the route's path pattern. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Headers headers;
        public final String body;
        /** The body as sent (multipart uploads carry binary parts). */
        public final byte[] bytes;
        public final Matcher match;

        Call(HttpExchange exchange, byte[] bytes, Matcher match) {
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
            this.match = match;
        }

        /** A query parameter, %-decoded with "+" kept as it is, or null. */
        public String param(String name) {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /** A status with an optional body: JSON text, or bytes of another type (images). */
    public static final class Reply {
        public final int status;
        public final String body;
        final byte[] bytes;
        final String contentType;

        private Reply(int status, String body, byte[] bytes, String contentType) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Reply status(int status) {
            return new Reply(status, null, null, null);
        }

        public static Reply json(int status, String body) {
            return new Reply(status, body, body.getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply bytes(int status, String contentType, byte[] bytes) {
            return new Reply(status, null, bytes, contentType);
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> routes = new CopyOnWriteArrayList<>();
    private static HttpsServer server;
    /** The same routes on the default HTTPS port, for the URLs the app builds without a port. */
    private static HttpsServer defaultPortServer;
    private static ExecutorService executor;

    private BackendServer() {
    }

    /** Adds a route: method ("GET", "POST", ...) and a regular expression the whole path must match. */
    public static void route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathPattern), handler));
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        routes.clear();
        // each stand-in service adds its routes here; State is the services' data, seeded anew
        Collector.install();
        State.load();
        Accounts.install();
        Journeys.install();
        Reservations.install();
        Ships.install();
        TravelPass.install();
        Medallion.install();
        TravelDocuments.install();
        Basket.install();
        Orders.install();
        GuestTasks.install();
        Wallet.install();
        Profile.install();
        ProfileWallet.install();

        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool();
        server = listen(PORT, tls);
        try {
            // the refresh-token URL (am-iam) has no port; binding 443 needs root, as on CI
            defaultPortServer = listen(443, tls);
        } catch (IOException e) {
            System.err.println("backend stand-in: port 443 not available (" + e.getMessage() + ")");
        }
    }

    private static HttpsServer listen(int port, SSLContext tls) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", BackendServer::dispatch);
        https.setExecutor(executor);
        https.start();
        return https;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            if (defaultPortServer != null) {
                defaultPortServer.stop(0);
                defaultPortServer = null;
            }
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = Reply.status(404);
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher match = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && match.matches()) {
                    // one request at a time, so the services' in-memory state needs no other lock
                    synchronized (routes) {
                        reply = route.handler.handle(new Call(exchange, body, match));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        if (reply.bytes == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        exchange.close();
    }

    /** Runs the server until the process ends (see README for the command). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on port " + PORT);
    }
}
