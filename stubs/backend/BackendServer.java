// Stand-in for the app's backend services and the clickstream collector, which can't be had here:
// one HTTPS server (JDK com.sun.net.httpserver) on this machine's loopback address, port 8443, that
// answers every https://<service>-<env>.ocean.example:8443/... url. Those host names resolve to this
// machine through the hosts file stubs/hosts (-Djdk.net.hosts.file), and the certificate, made at
// build time by tools/make-cert.sh, is read from -Dbackend.keystore (-Dbackend.keystore.password).
// Each stand-in service registers its routes (method + path pattern -> handler) in install() and
// keeps its state in memory; start() installs them afresh, so every start begins with empty state.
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
        public final Matcher match;

        Call(HttpExchange exchange, String body, Matcher match) {
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
            this.match = match;
        }
    }

    /** A status with an optional JSON body. */
    public static final class Reply {
        public final int status;
        public final String body;

        private Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, null);
        }

        public static Reply json(int status, String body) {
            return new Reply(status, body);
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
        // each stand-in service adds its routes here
        Collector.install();

        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", BackendServer::dispatch);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = Reply.status(404);
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher match = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && match.matches()) {
                    reply = route.handler.handle(new Call(exchange, body, match));
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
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
