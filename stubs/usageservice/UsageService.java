/*
 * Stand-in for the usage web service (not the real one), for the start and the tests: an HTTP server
 * on 127.0.0.1 that answers GET /api/usage?serial=N from stubs/serials.csv (serial,usage,quota).
 * A known serial gets {"serial": N, "usage": U, "quota": Q}; an unknown one gets usage -1 and
 * quota 0, and a serial that is no number is answered as serial -1.
 */
package usageservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UsageService {

    /** Starts the service on the given port (0 takes a free one); the caller stops it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/usage", UsageService::answer);
        server.start();
        return server;
    }

    /** The URL the app takes in its usage.url setting. */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/usage";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String serial = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("serial=")) {
                serial = URLDecoder.decode(pair.substring(7), "UTF-8").trim();
            }
        }
        byte[] body = lookup(serial).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String lookup(String serial) throws IOException {
        int number;
        try {
            number = Integer.parseInt(serial);
        } catch (NumberFormatException e) {
            number = -1;
        }
        for (String line : Files.readAllLines(Paths.get("stubs", "serials.csv"))) {
            String[] row = line.split(",");
            if (number >= 0 && row[0].trim().equals(String.valueOf(number))) {
                return "{\"serial\": " + number + ", \"usage\": " + row[1].trim() + ", \"quota\": " + row[2].trim() + "}";
            }
        }
        return "{\"serial\": " + number + ", \"usage\": -1, \"quota\": 0}";
    }
}
