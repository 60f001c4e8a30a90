/*
 * Stand-in for the image upload services behind com.lanlavik.imagesearch.host (Google, Tineye,
 * uploads.im, SmartFile, AS3 and the Yandex upload page), which can't be reached here. One small
 * HTTP server on this machine: it stores each uploaded file under a name made from its contents,
 * answers each host's protocol as the host's code reads it, and serves the stored file back at the
 * address it returns. Its port and paths are those of remote_config.properties, which the Remote
 * Config stand-in serves to the hosts. Start: java -cp target/classes uploadserver.UploadServer
 */
package uploadserver;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class UploadServer {

    private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "imagesearch-uploads");
    private static final FirebaseRemoteConfig CONFIG = FirebaseRemoteConfig.getInstance();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Upload stand-in listening on " + CONFIG.getString("google_upload_url"));
    }

    /** Starts the server; false when its port is taken already (by another copy of it, say). */
    public static boolean start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port("google_upload_url")), 0);
        } catch (BindException e) {
            return false;
        }
        STORE.mkdirs();
        server.createContext(path("google_upload_url"), x -> redirect(x, "google_upload_key"));
        server.createContext(path("tineye_upload_url"), x -> redirect(x, "tineye_upload_key"));
        server.createContext(path("yandex_upload_url"), x -> {
            if (x.getRequestMethod().equals("POST")) redirect(x, "yandex_upload_key");
            else send(x, 200, "<form method=post enctype=multipart/form-data><input type=file id=upfile name="
                    + CONFIG.getString("yandex_upload_key") + " onchange=form.submit()></form>");
        });
        server.createContext(path("uploadsim_upload_url"), x -> {
            String name = store(x, "uploadsim_upload_key");
            send(x, 200, name == null ? "{\"status_code\":400,\"status_txt\":\"No file\"}"
                    : "{\"status_code\":200,\"status_txt\":\"OK\",\"data\":{\"thumb_url\":\"" + fileUrl(x, name) + "\"}}");
        });
        server.createContext(path("as3_upload_url"), x -> {
            String name = store(x, "as3_upload_key");
            send(x, name == null ? 400 : 200, name == null ? "No file" : fileUrl(x, name));
        });
        server.createContext(path("smartfile_upload_url"), UploadServer::smartFile);
        server.createContext("/files/", x -> {
            File file = new File(STORE, new File(x.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return true;
    }

    /** Google, Tineye and the Yandex page: 302 to the stored file. */
    private static void redirect(HttpExchange x, String key) throws IOException {
        String name = store(x, key);
        if (name == null) {
            send(x, 400, "No file under " + CONFIG.getString(key));
            return;
        }
        x.getResponseHeaders().add("Location", fileUrl(x, name));
        send(x, 302, "");
    }

    /** SmartFile: ".../path/..." takes the file (200, [{path, name}]); ".../link/" answers 201 {href}. */
    private static void smartFile(HttpExchange x) throws IOException {
        String auth = "Basic " + Base64.getEncoder().encodeToString((CONFIG.getString("smartfile_api_key") + ":"
                + CONFIG.getString("smartfile_api_secret")).getBytes(StandardCharsets.UTF_8));
        if (!auth.equals(x.getRequestHeaders().getFirst("Authorization"))) {
            send(x, 401, "Authentication failed");
        } else if (x.getRequestURI().getPath().contains("/path/")) {
            String name = store(x, "smartfile_upload_key");
            send(x, name == null ? 400 : 200, name == null ? "No file"
                    : "[{\"path\":\"/image-search/" + name + "\",\"name\":\"" + name + "\"}]");
        } else {
            String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean stored = form.matches("(.*&)?path=%2Fimage-search%2F[0-9a-f]+\\.jpg(&.*)?");
            send(x, stored ? 201 : 404, stored ? "{\"href\":\"" + fileUrl(x, "") + "\"}" : "No such file");
        }
    }

    /** Stores the multipart file part named by the config key; its stored name, or null if there is none. */
    private static String store(HttpExchange x, String key) throws IOException {
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + CONFIG.getString(key) + "\"")) continue;
            byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = hash(data) + ".jpg";
            Files.write(new File(STORE, name).toPath(), data);
            return name;
        }
        return null;
    }

    private static String hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
            return hex.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String fileUrl(HttpExchange x, String name) {
        return "http://" + x.getRequestHeaders().getFirst("Host") + "/files/" + name;
    }

    private static void send(HttpExchange x, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static int port(String key) {
        return URI.create(CONFIG.getString(key)).getPort();
    }

    private static String path(String key) {
        return URI.create(CONFIG.getString(key)).getPath();
    }
}
