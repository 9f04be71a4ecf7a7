/*
 * Stand-in server: one small HTTP/HTTPS server (com.sun.net.httpserver) for every host the code names
 * (the news, rights, quiz, analytics and APM collector servers cannot be had). The hosts file beside this
 * file points those names at 127.0.0.1; standin.p12 is the self-signed certificate for https.
 * Each area registers its routes (host, path prefix) from its own class; data lives in memory,
 * seeded from the JSON files in stubs/server/data.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The folder that holds hosts, standin.p12 and data/. */
    public static final File HOME = new File(System.getProperty("standin.home", "stubs/server"));

    /** The loopback address it listens on (the hosts file points the names there). */
    public static final String IP = System.getProperty("standin.ip", "127.0.0.1");

    public interface Route {
        /** Returns the answer: a String (JSON or text), a byte[], or a Reply. */
        Object answer(Request request) throws Exception;
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Request {
        public final String method, host, path, query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            parse(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException notForm) {
                    // a binary body sent as a form (the APM agent's protobuf) has no fields
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static StandInServer running;

    private final List<String[]> keys = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once for this process, with every area's routes. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            // each area's routes
            Collector.register(s);
            News.register(s);
            Analytics.register(s);
            LivePlay.register(s);
            Quiz.register(s);
            Rights.register(s);
            Articles.register(s);
            Accounts.register(s);
            Media.register(s);
            s.listen(80, 443);
            running = s;
        }
        return running;
    }

    /** A route for a host ("*" for any) and a path prefix; the longest matching prefix answers. */
    public synchronized void route(String host, String prefix, Route route) {
        keys.add(new String[] {host, prefix});
        routes.add(route);
    }

    private synchronized Route find(String host, String path) {
        Route best = null;
        int len = -1;
        for (int i = 0; i < keys.size(); i++) {
            String[] k = keys.get(i);
            if ((k[0].equals("*") || k[0].equalsIgnoreCase(host)) && path.startsWith(k[1]) && k[1].length() > len) {
                best = routes.get(i);
                len = k[1].length();
            }
        }
        return best;
    }

    private void listen(int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(IP, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(HOME, "standin.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(IP, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", this::handle);
        https.start();
    }

    private void handle(HttpExchange ex) {
        try {
            Request req = new Request(ex);
            Route r = find(req.host, req.path);
            Object out = r == null ? new Reply(404, "text/plain", ("no route " + req.host + req.path).getBytes()) : r.answer(req);
            Reply reply = out instanceof Reply ? (Reply) out
                    : out instanceof byte[] ? new Reply(200, "application/octet-stream", (byte[]) out)
                    : new Reply(200, "application/json; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** A plain HTML page (the pages the app loads by URL in its web views). */
    public static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads a seed file of stubs/server/data. */
    public static String data(String name) throws Exception {
        return new String(Files.readAllBytes(new File(new File(HOME, "data"), name).toPath()), StandardCharsets.UTF_8);
    }
}
