// Stand-in for the ad server that the ad SDK (api.ApiClient) talks to, which can't be had: it
// answers the config (networks and units from a data file), the cache check and the select, takes
// clicks, impressions and reports, and logs every request.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The config is the data file as it is at each request; the server adds its own address and a new
 * token, and remembers which config each token got. The cache check allows caching (code 0) only
 * for a token it gave out (else -1). The select picks, among the posted unit ids, the first one in
 * the config's order and answers the network that owns it (404 when it knows none); when the data
 * file has changed since the token's config, the answer asks for a new config, as the file's
 * "refresh" says (1 now, 2 at the next opened ad; 2 when absent).
 */
public class AdServer {

    public final HttpServer http;

    public final Path data;

    /** Every request as "METHOD /path?query body", oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Token to the config text that it was given with. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public AdServer(HttpServer http, Path data) {
        this.http = http;
        this.data = data;
    }

    public static AdServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("ads.data", "stubs/data/ad-config.json")));
    }

    public static AdServer start(int port, Path data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AdServer server = new AdServer(http, data);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                server.send(exchange, 500, error(String.valueOf(e)));
            }
        });
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        requests.add(line);
        System.out.println("AdServer: " + line);
        Map<String, String> params = params(query);
        String token = params.get("token");
        switch (path) {
            case "/config": {
                String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
                JsonObject config = JsonParser.parseString(text).getAsJsonObject();
                config.addProperty("server", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                String newToken = UUID.randomUUID().toString();
                tokens.put(newToken, text);
                JsonObject answer = answer(config);
                answer.addProperty("token", newToken);
                send(exchange, 200, answer);
                break;
            }
            case "/cache": {
                JsonObject info = new JsonObject();
                info.addProperty("code", token != null && tokens.containsKey(token) ? 0 : -1);
                send(exchange, 200, answer(info));
                break;
            }
            case "/select":
                select(exchange, token, JsonParser.parseString(body).getAsJsonObject());
                break;
            case "/click":
            case "/impression":
            case "/report":
                send(exchange, 200, answer(new JsonObject()));
                break;
            default:
                send(exchange, 404, error("unknown path " + path));
        }
    }

    public void select(HttpExchange exchange, String token, JsonObject request) throws IOException {
        Set<Integer> posted = new HashSet<>();
        for (JsonElement unit : request.getAsJsonArray("units")) {
            posted.add(unit.getAsInt());
        }
        String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        JsonObject config = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement network : config.getAsJsonArray("networks")) {
            for (JsonElement unit : network.getAsJsonObject().getAsJsonArray("units")) {
                if (posted.contains(unit.getAsJsonObject().get("unitId").getAsInt())) {
                    JsonArray networks = new JsonArray();
                    networks.add(network.getAsJsonObject().get("networkId"));
                    JsonObject result = new JsonObject();
                    result.add("networks", networks);
                    JsonObject answer = answer(result);
                    String given = token == null ? null : tokens.get(token);
                    if (given != null && !given.equals(text)) {
                        answer.addProperty("refresh", config.has("refresh") ? config.get("refresh").getAsInt() : 2);
                    }
                    send(exchange, 200, answer);
                    return;
                }
            }
        }
        send(exchange, 404, error("no known unit in " + posted));
    }

    public static JsonObject answer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    public static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    public static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        AdServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("AdServer on http://127.0.0.1:" + server.port() + "/ with " + server.data);
    }
}
