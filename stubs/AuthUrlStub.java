/*
 * Stand-in for a site's own login URL (a group's auth-url), for the tests and local runs.
 *
 *     java stubs/AuthUrlStub.java PORT USERS_FILE
 *
 * Listens on 127.0.0.1:PORT. Each GET is a login check: its query parameters username and password
 * are checked against USERS_FILE (one "name:password" a line, read again for every request) and
 * answered "code|msg": "0|welcome NAME" for the right password, "1|wrong password", "4|unknown user".
 * When the users file cannot be read it answers HTTP 500 with the error as plain text, as a broken
 * site would.
 */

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
import java.util.Map;

public class AuthUrlStub {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path users = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String user = query.getOrDefault("username", "");
            String password = query.getOrDefault("password", "");
            int status = 200;
            String body;
            try {
                String stored = null;
                for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && line.substring(0, colon).equals(user)) {
                        stored = line.substring(colon + 1);
                    }
                }
                body = stored == null ? "4|unknown user" : stored.equals(password) ? "0|welcome " + user : "1|wrong password";
            } catch (IOException e) {
                status = 500;
                body = "users file not readable: " + e;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("auth url stand-in on 127.0.0.1:" + port);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
