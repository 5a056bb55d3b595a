/*
 * Stand-in for the wallpaper server, which can't be had here: it is compiled with the tests and
 * serves a folder that has one subfolder of image files per actor name (stubs/wallpapers holds
 * sample data) on 127.0.0.1.
 *   GET /ActorWallpapers/images?name=NAME  the JSON list [{"url": "..."}, ...] of that actor's
 *                                          files, in file-name order
 *   GET /ActorWallpapers/NAME/FILE         that file
 * Both answer 404 for an actor or a file that the folder doesn't have.
 */
package com.zallafen.actorswallpaper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class ActorWallpapersServer {

    private static final String ROOT = "/ActorWallpapers/";

    private final File folder;
    private final HttpServer server;

    /** Starts serving the folder on the given port of 127.0.0.1; 0 picks a free one. */
    public ActorWallpapersServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** The address that the app's base URL takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            File requested = new File(folder, path);
            if (path.equals("images")) {
                String name = nameParameter(exchange.getRequestURI().getRawQuery());
                File[] files = name.isEmpty() ? null : new File(folder, name).listFiles();
                if (files == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Arrays.sort(files);
                StringBuilder json = new StringBuilder("[");
                for (File file : files) {
                    json.append(json.length() > 1 ? "," : "").append("{\"url\":\"").append(urlOf(file)).append("\"}");
                }
                send(exchange, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
            } else if (requested.isFile()) {
                send(exchange, "image/png", Files.readAllBytes(requested.toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private static String nameParameter(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("name=")) {
                return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The file's URL, with the actor's name and the file's name encoded as path segments. */
    private String urlOf(File file) {
        String path = ROOT + file.getParentFile().getName() + "/" + file.getName();
        try {
            return new URI("http", null, "127.0.0.1", server.getAddress().getPort(), path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
