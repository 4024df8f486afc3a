// Stands in for the app's API and media servers: serves files from stubs/api/<host>/<path> over HTTPS.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Picks a file only from the Host header and the path; the query string is logged in hits but
 * never changes the response. Only a single bytes=first-[last] range is honoured; a suffix range
 * such as bytes=-500, several ranges or any other Range value is ignored, and the whole file comes
 * back with 200. Paths outside the host's folder, a host folder not directly under the root,
 * missing files and any method but GET or HEAD all get the same 404, with a short text body except
 * for HEAD.
 */
public final class StubServer {
    private static final String PASSWORD = "changeit";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final List<String> HITS = new ArrayList<>();
    private static StubServer running;

    private final Path root;

    private StubServer(Path root) {
        this.root = root;
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (running != null) return running;
        try {
            int port = Integer.getInteger("stub.port", 443);
            Path root = Paths.get(System.getProperty("stub.root", "stubs/api")).toAbsolutePath().normalize();
            Path keystore = Paths.get(System.getProperty("stub.keystore", "target/stub/stub.p12")).toAbsolutePath();
            if (!Files.exists(keystore)) makeKeystore(keystore);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            StubServer stub = new StubServer(root);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", stub::handle);
            server.start();
            running = stub;
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Every request so far as host + path (+ "?" + query). */
    public static List<String> hits() {
        synchronized (HITS) {
            return new ArrayList<>(HITS);
        }
    }

    public static void clearHits() {
        synchronized (HITS) {
            HITS.clear();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Self-signed certificate whose SAN lists every host name in the hosts file but localhost. */
    private static void makeKeystore(Path keystore) throws IOException, InterruptedException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                if (!parts[i].equalsIgnoreCase("localhost")) names.add("dns:" + parts[i]);
            }
        }
        Files.createDirectories(keystore.getParent());
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stub", "-ext", "SAN=" + String.join(",", names),
                "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String hit = host + path + (query == null ? "" : "?" + query);
        synchronized (HITS) {
            HITS.add(hit);
        }
        String status = "aborted";
        try {
            status = Integer.toString(serve(ex, host, path));
        } finally {
            ex.close();
            System.out.println("stub: " + host + " " + path + (query == null ? "" : "?" + query) + " -> " + status);
        }
    }

    private int serve(HttpExchange ex, String host, String path) throws IOException {
        Path hostDir = root.resolve(host).normalize();
        Path file = hostDir.resolve(path.replaceFirst("^/+", "")).normalize();
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (!root.equals(hostDir.getParent()) || !file.startsWith(hostDir) || !Files.isRegularFile(file)
                || !(head || ex.getRequestMethod().equals("GET"))) {
            // A short body, as a web server sends, so that clients read an error stream.
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(404, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
            return 404;
        }
        long length = Files.size(file);
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return 416;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        // A zero length tells HttpServer to use chunked encoding, so an empty body is sent as "no body".
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
        return status;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
