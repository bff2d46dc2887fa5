// Stand-in for the maker's config backend, which can't be had: a small HTTP server on this machine that
// serves the app's config JSON from a file (stubs/config.json) at the address R.string.config_server_url names.
package app.box.home.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    public static final Path CONFIG = Path.of("stubs", "config.json");
    private static HttpServer sServer;

    /**
     * Serves the file at url's path; it is read again for each request.
     */
    public static synchronized void start(String url, Path file) throws IOException {
        stop();
        URI uri = URI.create(url);
        sServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        sServer.createContext(uri.getPath(), exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }
}
