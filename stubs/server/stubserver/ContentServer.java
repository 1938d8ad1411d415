/*
 * STAND-IN for the app's content server (AppConst.URL_SEVER and URL_SEVER_ADS), which can't be
 * had here. It serves the files of a folder to GET and POST alike on 127.0.0.1: a .php list is a
 * file of that name holding the JSON that the real server's table would give. stubs/content is
 * its sample folder. Run: java stubs/server/stubserver/ContentServer.java stubs/content 8080
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
    private final HttpServer server;

    /**
     * Serves folder on 127.0.0.1 at port; 0 takes any free port.
     */
    public ContentServer(File folder, int port) throws IOException {
        File root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.getPath().startsWith(root.getPath() + File.separator) && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at " + server.url());
    }
}
