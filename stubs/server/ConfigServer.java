// Stand-in for the app's config API: /ip gives the caller's address and a country code, /first and
// /second give {"data": Base64 of the config file}. Runs alone (main) or in-process (start).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public final class ConfigServer {
    private final HttpServer http;

    private ConfigServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on localhost; port 0 picks a free port (see port()). */
    public static ConfigServer start(int port, String countryCode, File config) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // An empty country code makes the lookup fail with an error status and no body.
        http.createContext("/ip", exchange -> {
            if (countryCode.isEmpty()) {
                send(exchange, 500, "");
                return;
            }
            send(exchange, 200, "{\"query\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress()
                    + "\",\"countryCode\":\"" + countryCode + "\"}");
        });
        HttpHandler data = exchange -> {
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(config.toPath());
            } catch (IOException e) {
                send(exchange, 500, "{\"error\":\"config file missing\"}");
                return;
            }
            send(exchange, 200, "{\"data\":\"" + Base64.getEncoder().encodeToString(bytes) + "\"}");
        };
        http.createContext("/first", data);
        http.createContext("/second", data);
        http.start();
        return new ConfigServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(Integer.getInteger("server.port", 8390),
                System.getProperty("server.country", "DE"),
                new File(System.getProperty("server.config", "stubs/server/config.json")));
        System.out.println("Config server on http://localhost:" + server.port());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
