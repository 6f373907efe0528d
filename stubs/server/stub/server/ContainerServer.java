/*
 * Stand-in for the app's server (not available): a small HTTP server on 127.0.0.1:8765 serving a
 * folder of package files. The folder's versions.txt has a line "name version" for each package,
 * the app's APK (name.apk) first, then each web package (name.zip). GET /container answers
 * {"data":[...]} with each package's version, zip_name, url and file_MD5 (of the file as it is;
 * "" when the file is missing); GET /files/<file> serves the file, or 404.
 */
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContainerServer {

    public static final int PORT = 8765;
    private static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static HttpServer server;
    private static volatile File folder;

    /** Starts the server once; later calls only point it at another folder. */
    public static synchronized void start(File dir) throws IOException {
        folder = dir;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ContainerServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/container")) {
            body = containerInfo().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/")) {
            File file = new File(folder, path.substring("/files/".length()));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static String containerInfo() throws IOException {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String line : Files.readAllLines(new File(folder, "versions.txt").toPath())) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2) {
                continue;
            }
            String fileName = parts[0] + (data.isEmpty() ? ".apk" : ".zip");
            Map<String, String> entry = new LinkedHashMap<String, String>();
            entry.put("version", parts[1]);
            entry.put("zip_name", parts[0]);
            entry.put("url", BASE + "files/" + fileName);
            entry.put("file_MD5", md5(new File(folder, fileName)));
            data.add(entry);
        }
        return new Gson().toJson(Collections.singletonMap("data", data));
    }

    private static String md5(File file) throws IOException {
        if (!file.isFile()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
