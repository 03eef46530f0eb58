// Stand-in for the shop and credit back end the app talks to (gateway "forward/..." services, the OSS
// static files, the JSON config downloads, the m/pay/pub hosts): a small HTTP server on the loopback
// address, built on the JDK's com.sun.net.httpserver, answering from an in-memory store seeded from
// stubs/server/data. The app is pointed at it with -Dobridex.server=<base URL> (read in NetConfig).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routing: a POST whose JSON body carries sessionContext.serviceCode goes to the handler of that
 * code; anything else goes to the first route whose method and path pattern match (paths with
 * doubled slashes are collapsed, since the app joins base URLs and paths loosely). An unknown
 * service code gets a failed reply (replyCode 999404), an unknown path HTTP 404.
 *
 * In-process use (tests, the start runner):
 * <pre>
 *   StubServer server = StubServer.start();
 *   System.setProperty("obridex.server", server.baseUrl());
 *   ... server.stop();
 * </pre>
 * Standalone: {@code java -cp target/test-classes:fastjson-1.2.83.jar stubserver.StubServer [port]}.
 */
public final class StubServer {

    /** Service code a reply carries when the stand-in does not serve the code asked for. */
    public static final String UNKNOWN_SERVICE = "999404";

    private final Map<String, Handler> services = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Route> fallbacks = new ArrayList<>();
    private final List<String> journal = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final String baseUrl;
    private final boolean quiet = Boolean.getBoolean("stubserver.quiet");

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Store.load(dataDir, baseUrl);
        Part[] parts = {
                new CommonHandlers(), new BrowseHandlers(), new AccountHandlers(), new AuthHandlers(),
                new OrderHandlers(), new MineHandlers(), new CommunityHandlers(), new LiveHandlers(),
                new TreeHandlers(),
                new CommodityHandlers(),
                new CustomerServiceHandlers(),
                new AfterSaleHandlers(), new PlusHandlers(),
        };
        for (Part p : parts) {
            p.register(this);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on a free port of the loopback address with the data of stubs/server/data. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Store.locateData());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/": the value of -Dobridex.server. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** One line per request answered: "SP092 000000", "GET /static/shop/index.json 200" ... */
    public List<String> journal() {
        synchronized (journal) {
            return new ArrayList<>(journal);
        }
    }

    // -------------------- registration (used by the parts' handler files) --------------------

    /** The handler of a service code (sessionContext.serviceCode of a POSTed body). */
    public void service(String code, Handler handler) {
        if (services.put(code, handler) != null) {
            throw new IllegalStateException("service " + code + " registered twice");
        }
    }

    /** A route by method and path pattern (a regular expression over the whole path; groups go to call.group(i)). */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** A route tried only when no other route, service or uploaded object answers (a catch-all page). */
    public void fallback(String method, String pathRegex, Handler handler) {
        fallbacks.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public void get(String pathRegex, Handler handler) {
        route("GET", pathRegex, handler);
    }

    public void post(String pathRegex, Handler handler) {
        route("POST", pathRegex, handler);
    }

    // -------------------- dispatch --------------------

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String label;
        try {
            java.net.URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // "GET //static/x.json": a base URL ending in "/" joined with a path starting with "/"
                rawPath = "/" + uri.getRawAuthority() + rawPath;
            }
            String path = URLDecoder.decode(rawPath.replaceAll("/{2,}", "/"), "UTF-8");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Call call = new Call(method, path, query, headers, body, store);
            label = call.serviceCode != null ? call.serviceCode : method + " " + path;
            reply = dispatch(call);
        } catch (Exception e) {
            e.printStackTrace();
            label = ex.getRequestMethod() + " " + ex.getRequestURI();
            reply = Reply.http(500, "stubserver: " + e);
        }
        String outcome = reply.raw != null || reply.http != 200 ? String.valueOf(reply.http)
                : reply.body.getJSONObject("transactionStatus").getString("replyCode");
        journal.add(label + " " + outcome);
        if (!quiet) {
            System.err.println("stubserver: " + label + " -> " + outcome);
        }
        byte[] bytes = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean noBody = bytes.length == 0 || "HEAD".equals(ex.getRequestMethod()) || reply.http == 304;
        ex.sendResponseHeaders(reply.http, noBody ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!noBody) {
                out.write(bytes);
            }
        }
    }

    private Reply dispatch(Call call) throws Exception {
        synchronized (store) {
            if (call.serviceCode != null && services.containsKey(call.serviceCode)) {
                return services.get(call.serviceCode).handle(call);
            }
            Reply routed = route(routes, call);
            if (routed != null) {
                return routed;
            }
            byte[] object = "GET".equals(call.method) ? store.getObject(call.path) : null;
            if (object != null) {
                return Reply.bytes(object, "application/octet-stream");
            }
            if (call.serviceCode == null && (routed = route(fallbacks, call)) != null) {
                return routed;
            }
            if (call.serviceCode != null) {
                System.err.println("stubserver: no stand-in for service " + call.serviceCode + " at " + call.path);
                return Reply.error(UNKNOWN_SERVICE, "The stand-in server does not serve " + call.serviceCode);
            }
            return Reply.http(404, "stubserver: nothing at " + call.method + " " + call.path);
        }
    }

    private static Reply route(List<Route> list, Call call) throws Exception {
        for (Route r : list) {
            if (!r.method.equals(call.method) && !("HEAD".equals(call.method) && "GET".equals(r.method))) {
                continue;
            }
            Matcher m = r.pattern.matcher(call.path);
            if (m.matches()) {
                call.match = m;
                return r.handler.handle(call);
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Listens on the port given (default: a free one) of 127.0.0.1 and prints its base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        System.out.println("stubserver listening on " + server.baseUrl());
        System.out.println("port " + server.port());
        System.out.println("point the app at it with -Dobridex.server=" + server.baseUrl());
        System.out.flush();
    }

    static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
