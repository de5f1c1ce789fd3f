// Stand-in for the ad/content SDK's server, for the tests and the start program only: it answers
// the SDK's init request, records its analytics posts and serves the pages its style config
// names, over HTTPS on 127.0.0.1. Written from the SDK's requests; not the service's code.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in ad server. Init succeeds only for the publisher id and token it is made with; its
 * style config comes from init.json, with {base} replaced by its own address.
 */
public class StandInAdServer {
    public static final Path DIR = Paths.get("stubs", "server");
    public static final String KEYSTORE_PASSWORD = "standin";

    public final String publisherId;
    public final String token;
    /** One line per request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The parameters of each analytics event received, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    final Map<String, String> previousUrls = new HashMap<>();
    HttpsServer server;

    public StandInAdServer(String publisherId, String token) {
        this.publisherId = publisherId;
        this.token = token;
    }

    public StandInAdServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("standin.p12").toFile())) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Points the SDK's init and analytics requests at this server, until it stops. */
    public StandInAdServer pointSdkHere() {
        previousUrls.put("sdk.init.url", System.setProperty("sdk.init.url", url("/api/initSDK")));
        previousUrls.put("sdk.events.url", System.setProperty("sdk.events.url", url("/events")));
        return this;
    }

    public String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        previousUrls.forEach((key, value) -> {
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        });
    }

    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        try {
            if (path.equals("/api/initSDK")) {
                boolean known = publisherId.equals(params.get("publisher_id")) && token.equals(params.get("access_token"));
                String data = new String(Files.readAllBytes(DIR.resolve("init.json")), StandardCharsets.UTF_8)
                        .replace("{base}", url(""));
                requests.add(method + " " + path + " publisher " + params.get("publisher_id") + " -> " + (known ? "success" : "refused"));
                respond(exchange, 200, known ? "{\"success\":true,\"data\":" + data + "}" : "{\"success\":false}");
            } else if (path.equals("/events") && method.equals("POST")) {
                StringBuilder line = new StringBuilder(method + " " + path);
                for (String value : params.values()) {
                    if (value.startsWith("{")) {
                        JSONArray entries = new JSONObject(value).getJSONArray("Entries");
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject event = entries.getJSONObject(i).getJSONObject("EventParams");
                            events.add(event);
                            line.append(" ").append(event.optString("Category")).append(": ").append(event.optString("Action"));
                        }
                    }
                }
                requests.add(line.toString());
                respond(exchange, 200, "[{\"success\":true,\"messageCode\":\"1000\"}]");
            } else {
                Path file = DIR.resolve("www").resolve(path.substring(1)).normalize();
                boolean found = file.startsWith(DIR.resolve("www")) && Files.isRegularFile(file);
                requests.add(method + " " + path + " -> " + (found ? 200 : 404));
                if (found) {
                    respond(exchange, 200, Files.readAllBytes(file));
                } else {
                    respond(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            requests.add(method + " " + path + " -> 500 " + e);
            respond(exchange, 500, new byte[0]);
        }
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
