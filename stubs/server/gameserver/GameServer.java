/*
 * Stand-in for the game catalogue server, which can't be had here. It answers
 * GET <base>getgames/<category> with {"results":[{"name":..,"link":..,"thumb":..}]}, the games of
 * that category in catalogue.tsv (an unknown category gets an empty list), and serves the
 * thumbnails in thumbs/ at /thumbs/<file> on its own address.
 * Run it with: java stubs/server/gameserver/GameServer.java [port]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private final Path dir;
    /** Category to its games, each {category, name, link, thumb file}, in catalogue order. */
    private final Map<String, List<String[]>> catalogue = new HashMap<>();
    private final HttpServer server;

    public GameServer(int port, Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] game = line.split("\t");
                catalogue.computeIfAbsent(game[0], k -> new ArrayList<>()).add(game);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int games = path.lastIndexOf("/getgames/");
        Path thumb = dir.resolve("thumbs").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (games >= 0) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbs/";
            StringBuilder json = new StringBuilder("{\"results\":[");
            for (String[] game : catalogue.getOrDefault(path.substring(games + 10), new ArrayList<>())) {
                if (json.charAt(json.length() - 1) != '[') {
                    json.append(',');
                }
                json.append("{\"name\":").append(quote(game[1]))
                        .append(",\"link\":").append(quote(game[2]))
                        .append(",\"thumb\":").append(quote(base + game[3])).append('}');
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/thumbs/") && Files.isRegularFile(thumb)) {
            send(exchange, 200, "image/png", Files.readAllBytes(thumb));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new GameServer(port, Paths.get("stubs/server")).start();
        System.out.println("Game server on http://127.0.0.1:" + port + "/api/");
    }
}
