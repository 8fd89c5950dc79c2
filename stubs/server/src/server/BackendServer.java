/*
 * serve handles every request: paths under /files/ are answered from the store's files, and any
 * other path runs its registered Endpoint while holding the store lock. A String result that
 * starts with "<html>" goes out as a page, and anything else is turned into JSON by Gson with
 * nulls kept. An exception becomes a 500 page. The endpoint groups are built in the constructor
 * after the store, and MeEndpoints reads server.products there.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be reached: a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its state in memory (seeded from seed.json beside it) and
 * answers the requests the app sends, in the app's envelope {status, msg, time_stamp, data}.
 * Run on its own: java -cp target/test-classes:gson.jar server.BackendServer PORT
 */
public class BackendServer {
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    public final Store store;
    public final AccountEndpoints accounts;
    public final AddressEndpoints addresses;
    public final ProductEndpoints products;
    public final OrderEndpoints orders;
    public final CatalogueEndpoints catalogue;
    public final CircleEndpoints circle;
    public final MeEndpoints me;
    public final ShellEndpoints shell;

    public BackendServer(int port) throws IOException {
        store = new Store(new File(baseDir(), "seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::serve);
        accounts = AccountEndpoints.register(this);
        addresses = AddressEndpoints.register(this);
        products = ProductEndpoints.register(this);
        orders = OrderEndpoints.register(this);
        catalogue = CatalogueEndpoints.register(this);
        circle = CircleEndpoints.register(this);
        me = MeEndpoints.register(this);
        shell = ShellEndpoints.register(this);
    }

    /** The folder holding seed.json and files/, found from the working directory. */
    public static File baseDir() {
        File here = new File("stubs/server");
        return here.isDirectory() ? here : new File(System.getProperty("stub.server.dir", "stubs/server"));
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex, readAll(ex.getRequestBody()));
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Endpoint e = endpoints.get(path);
            if (e == null) {
                send(ex, 404, ("<html>no " + path + "</html>").getBytes(StandardCharsets.UTF_8), "text/html");
                return;
            }
            Object out;
            synchronized (store) {
                out = e.handle(req);
            }
            String body = out instanceof String ? (String) out : GSON.toJson(out);
            send(ex, 200, body.getBytes(StandardCharsets.UTF_8),
                    body.startsWith("<html>") ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, ("<html>" + e + "</html>").getBytes(StandardCharsets.UTF_8), "text/html");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The envelope of a success: status "1000" with data. */
    public static Map<String, Object> ok(Object data) {
        return reply("1000", "成功", data);
    }

    /** The envelope of a refusal: another status and a msg the screens show. */
    public static Map<String, Object> fail(String status, String msg) {
        return reply(status, msg, null);
    }

    public static Map<String, Object> reply(String status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        m.put("data", data);
        return m;
    }

    /** "1002": the token is not known. */
    public static Map<String, Object> unknownToken() {
        return fail("1002", "请先登录");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port());
    }
}
