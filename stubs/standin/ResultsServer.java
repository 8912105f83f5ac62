// Stand-in for the app's results server and for the host of its update config and APK (neither
// can be had here): a small HTTP server on this machine that serves the results it is given.
package standin;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Serves, from a data object ("live", "daily" by yyyy-MM-dd, "threeD", "update", "apk"):
 * GET /2d/live, /2d/daily?day=&month=&year=, /3d, /lucky (a number drawn for each request),
 * /update.json (its apkUrl's "{base}" replaced by this server's URL) and /app.apk (the bytes of
 * the file "apk" names, beside the data file). Every result call needs the app parameter.
 */
public class ResultsServer {
    public final JsonObject data;
    public final Path dir;
    public final HttpServer server;
    public final Random random = new Random();

    public ResultsServer(int port, JsonObject data, Path dir) throws IOException {
        this.data = data;
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JsonObject load(Path file) throws IOException {
        return new JsonParser().parse(Files.readString(file)).getAsJsonObject();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/app.apk")) {
            send(exchange, 200, Files.readAllBytes(dir.resolve(data.get("apk").getAsString())));
            return;
        }
        if (path.equals("/update.json")) {
            JsonObject config = data.getAsJsonObject("update").deepCopy();
            config.addProperty("apkUrl", config.get("apkUrl").getAsString().replace("{base}", baseUrl()));
            send(exchange, 200, config);
            return;
        }
        if (query.getOrDefault("app", "").isEmpty()) {
            send(exchange, 400, new byte[0]);
            return;
        }
        switch (path) {
            case "/2d/live":
                send(exchange, 200, data.get("live"));
                return;
            case "/2d/daily":
                String date = query.get("year") + "-" + pad(query.get("month")) + "-" + pad(query.get("day"));
                JsonObject daily = data.getAsJsonObject("daily");
                send(exchange, daily.has(date) ? 200 : 404, daily.get(date));
                return;
            case "/3d":
                send(exchange, 200, data.get("threeD"));
                return;
            case "/lucky":
                JsonObject lucky = new JsonObject();
                lucky.addProperty("number", String.format("%02d", random.nextInt(100)));
                send(exchange, 200, lucky);
                return;
            default:
                send(exchange, 404, new byte[0]);
        }
    }

    public static String pad(String number) {
        return number.length() == 1 ? "0" + number : number;
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    public static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
