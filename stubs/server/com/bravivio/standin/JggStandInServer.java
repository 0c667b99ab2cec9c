// Stand-in for the JGG API and web servers, which can't be had: used by the tests and examples.
package com.bravivio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HTTPS on 127.0.0.1:443. API paths start with /prod or /dev (POST, JSON); web paths have none (GET, query). */
public final class JggStandInServer {
    private record Tx(String token, String status) {}

    private static final Gson GSON = new Gson();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Tx> TXS = new ConcurrentHashMap<>();
    private static JsonObject configs;

    private JggStandInServer() {}

    public static void start(String dir) {
        try {
            configs = JsonParser.parseString(Files.readString(Path.of(dir, "sdk-configs.json"))).getAsJsonObject();
            char[] pass = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(KeyStore.getInstance(new File(dir, "standin.p12"), pass), pass);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine(); // a TLS fault fails here, not in a hanging client
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ctx));
            server.createContext("/", JggStandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("JGG stand-in server did not start from " + dir, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            boolean api = path.startsWith("/prod/") || path.startsWith("/dev/");
            if (!ex.getRequestMethod().equals(api ? "POST" : "GET")) {
                send(ex, 405, err("method not allowed"));
            } else if (api) {
                api(ex, path.substring(path.indexOf('/', 1) + 1));
            } else {
                web(ex, path.substring(1), query(ex.getRequestURI().getRawQuery()));
            }
        } catch (RuntimeException e) {
            send(ex, 400, err("bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String path) throws IOException {
        JsonElement parsed = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("Authorization");
        boolean issued = token != null && TOKENS.contains(token);
        if (path.startsWith("getSdkConfigs/")) {
            String game = path.substring("getSdkConfigs/".length());
            if (configs.has(game)) send(ex, 200, configs.get(game)); else send(ex, 404, err("unknown game"));
            return;
        }
        switch (path) {
            case "game/version-check" -> {
                String game = str(body, "gameId"), version = str(body, "version");
                if (game == null || !configs.has(game)) send(ex, 404, err("unknown game"));
                else if (version == null) send(ex, 400, err("version missing"));
                else send(ex, 200, obj("requireUpdate", below(version, System.getProperty("jgg.standin.minVersion", "1.0.0")),
                        "updateUrl", "https://web-prod.sample-host.example/update"));
            }
            case "game/keep-online-status" -> {
                if (!issued) send(ex, 401, err("unknown token")); else send(ex, 200, obj("online", true));
            }
            case "transaction/create", "transaction/createZ" -> {
                JsonArray products = body.has("products") ? body.getAsJsonArray("products") : null;
                if (!issued) send(ex, 401, err("unknown token"));
                else if (products == null || products.isEmpty()) send(ex, 400, err("no products"));
                else {
                    boolean free = true;
                    for (JsonElement p : products) free &= p.getAsJsonObject().get("unitPrice").getAsDouble() == 0;
                    String id = UUID.randomUUID().toString();
                    Tx tx = new Tx(token, free ? "Rewarded" : "Pending");
                    TXS.put(id, tx);
                    send(ex, 200, obj("status", tx.status(), "transactionId", id));
                }
            }
            case "transaction/confirmRewardTransaction" -> {
                String id = str(body, "transactionId");
                Tx tx = id == null ? null : TXS.get(id);
                if (!issued) send(ex, 401, err("unknown token"));
                else if (tx == null || !tx.token().equals(token) || !tx.status().equals("Rewarded")
                        || !TXS.replace(id, tx, new Tx(token, "Completed"))) send(ex, 404, err("no reward transaction"));
                else send(ex, 200, obj("success", true, "transactionId", id, "status", "Completed", "message", "reward granted"));
            }
            case "getTransactionStatus" -> {
                String receipt = str(body, "receipt");
                if (receipt == null) send(ex, 400, err("receipt missing"));
                else send(ex, 200, obj("receipt", receipt, "status", "Unpaid"));
            }
            default -> send(ex, 404, err("not found"));
        }
    }

    private static void web(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "login" -> {
                String game = q.get("gameId");
                if (game == null || !configs.has(game)) { send(ex, 404, err("unknown game")); return; }
                String token = UUID.randomUUID().toString();
                TOKENS.add(token);
                send(ex, 200, obj("accessToken", token));
            }
            case "confirm-purchase", "sdk-callback" -> {
                String id = q.get("transactionId");
                Tx tx = id == null ? null : TXS.get(id);
                if (tx == null || !tx.token().equals(q.get("accessToken"))) { send(ex, 404, err("unknown transaction")); return; }
                send(ex, 200, obj("success", tx.status().equals("Completed"), "transactionId", id, "status", tx.status(),
                        "message", tx.status().equals("Pending") ? "unpaid" : "paid"));
            }
            case "game-support", "game-support2" ->
                send(ex, 200, "text/html; charset=UTF-8", "<html><body><h1>JGG stand-in: " + path + "</h1></body></html>");
            default -> send(ex, 404, err("not found"));
        }
    }

    /** True when dotted version a is below b; missing parts count as 0. */
    private static boolean below(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c < 0;
        }
        return false;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject err(String message) {
        return obj("message", message);
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
