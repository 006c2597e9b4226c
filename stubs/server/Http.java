package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The web side of game.example: /gameclient/creds.php hands out a new account for the player key
 * of a registration (###name###, ###password###), /gameclient/regfin.php finishes it, and every
 * other page (register, dashboard, ...) answers with a short page naming what was asked for.
 */
final class Http {
    private final GameServer server;
    private final HttpServer http;

    Http(GameServer server, int port) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        String key = q.get("player");
        String body;
        if (path.endsWith("/creds.php") && key != null) {
            String[] a = server.accounts.forKey(key);
            body = "###" + a[0] + "###\n###" + a[1] + "###\n";
            server.print("creds.php: account " + a[0] + " (" + a[2] + ") for player key " + key);
        } else if (path.endsWith("/regfin.php") && key != null) {
            body = server.accounts.hasKey(key) ? "OK" : "-1";
            server.print("regfin.php: registration " + key + " " + body);
        } else {
            body = "<html><body><p>Stand-in game web site: " + path + "</p></body></html>";
            server.print("HTTP " + path);
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(p.substring(0, i), p.substring(i + 1));
            }
        }
        return m;
    }
}
