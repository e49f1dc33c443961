/*
 * Stand-in server for the app's remote hosts (the face API, the colourise API and the *.example
 * list and download hosts), which cannot be had here. It listens on 127.0.0.1 and answers each
 * request from its content, by the rules of the Route classes registered in start().
 *
 * Pointing the app at it takes one setting: start() sets the system property "app.server" to its
 * address, which RetrofitManager reads (its OkHttp client then sends every request here), and it
 * makes this server the JVM's HTTP proxy, so plain HttpURLConnection requests (Glide, template
 * downloads) arrive here too. The URLs in the app's code stay as they are.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String contentType;
        public final byte[] body;

        Request(String method, String host, String path, String query, String contentType, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers the requests whose path starts with one of its prefixes. */
    public interface Route {
        List<String> prefixes();

        Response answer(Request request) throws IOException;
    }

    private static StandInServer running;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Folder the file routes serve from; tests put their files here. */
    public final File root;

    private StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server once (per sandbox) and points the app at it; returns it. */
    public static synchronized StandInServer start(File root) throws IOException {
        if (running == null) {
            running = new StandInServer(root);
            running.add(new FaceApiRoute(root));
            running.add(new ImageApiRoute());
            running.add(new TemplateFileRoute(root));
            running.add(new WallpaperRoute(root));
            running.add(new ReportFileRoute(root));
            running.server.start();
        }
        // Robolectric loads this class once per sandbox (one per test configuration), so each
        // sandbox has its own server; the JVM-wide setting and proxy follow the last caller's.
        final InetSocketAddress address = running.server.getAddress();
        System.setProperty("app.server", "http://127.0.0.1:" + address.getPort());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return running;
    }

    public static StandInServer get() {
        return running;
    }

    public String address() {
        return System.getProperty("app.server");
    }

    public synchronized void add(Route route) {
        routes.add(route);
    }

    private synchronized Route find(String path) {
        Route best = null;
        int bestLength = -1;
        for (Route route : routes) {
            for (String prefix : route.prefixes()) {
                if (path.startsWith(prefix) && prefix.length() > bestLength) {
                    best = route;
                    bestLength = prefix.length();
                }
            }
        }
        return best;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
        Response response;
        try {
            Route route = find(request.path);
            response = route == null ? Response.notFound() : route.answer(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
