package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app-update server and its CDN (the vendor's update service, which cannot be
 * had here), run on this machine over HTTPS. It answers from a data file of published versions,
 * one tab-separated line each ('#' starts a comment):
 * <pre>appId  version  force(0|1)  apkFile  size  md5  description</pre>
 * apkFile is a path relative to the data file's folder.
 * <ul>
 *   <li>GET/POST /api/check/{appId}/check4update?sourceVersion=V: the newest version of appId above V
 *   ("force" when any version above V is forced) as code 0, or code 1 when there is none; a data
 *   file that cannot be read gives HTTP 500 with code 500.</li>
 *   <li>GET /config/{appId}/{version}.xml: the CDN config of that version (its APK path and MD5).</li>
 *   <li>GET /apk/{file}: the APK, with "Range: bytes=N-" and "bytes=N-M" answered by 206;
 *   {@link #served()} lists the requests.</li>
 *   <li>GET /api/result/{appId}/report?...: takes a result report; {@link #reports()} keeps each
 *   one's parameters.</li>
 * </ul>
 * Its certificate is made with the JDK's keytool into a PKCS12 key store (password "changeit"); a
 * client trusts it with -Djavax.net.ssl.trustStore=&lt;that file&gt;
 * -Djavax.net.ssl.trustStorePassword=changeit. The app's manifest setting appupdate.server.url
 * points at https://127.0.0.1:8091, the default port.
 * Start: java -cp stubs.jar updateserver.UpdateServer &lt;data file&gt; [port] [key store]
 */
public class UpdateServer {
    public static final String STORE_PASSWORD = "changeit";
    private static final Pattern CHECK = Pattern.compile("/api/check/([^/]+)/check4update");
    private static final Pattern CONFIG = Pattern.compile("/config/([^/]+)/(.+)\\.xml");
    private static final Pattern REPORT = Pattern.compile("/api/result/([^/]+)/report");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File dataFile;
    private final File keyStore;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final List<String> served = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    public UpdateServer(File dataFile, File keyStore) {
        this.dataFile = dataFile;
        this.keyStore = keyStore;
    }

    public static void main(String[] args) throws Exception {
        File keyStore = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir") + "/jolive-update-server.p12");
        UpdateServer server = new UpdateServer(new File(args[0]), keyStore);
        String address = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8091);
        System.out.println("update server at " + address + ", key store " + keyStore.getAbsolutePath());
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the address, e.g. https://127.0.0.1:8443. */
    public String start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "https://" + host();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each result report taken so far. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    /** Each APK request served, as "file" or "file bytes=N-M" for a range. */
    public List<String> served() {
        return served;
    }

    public File keyStore() {
        return keyStore;
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private SSLContext sslContext() throws Exception {
        if (!keyStore.exists()) {
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            Matcher m;
            if ((m = CHECK.matcher(path)).matches()) {
                check(exchange, m.group(1), query.getOrDefault("sourceVersion", ""));
            } else if ((m = CONFIG.matcher(path)).matches()) {
                config(exchange, m.group(1), m.group(2));
            } else if (path.startsWith("/apk/")) {
                apk(exchange, path.substring("/apk/".length()));
            } else if ((m = REPORT.matcher(path)).matches()) {
                query.put("appId", m.group(1));
                reports.add(query);
                System.out.println("update server: result report " + query);
                send(exchange, 200, "application/json", "{\"code\":0}");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private void check(HttpExchange exchange, String appId, String sourceVersion) throws IOException {
        List<String[]> versions;
        try {
            versions = published(appId);
        } catch (Exception e) {
            send(exchange, 500, "application/json", "{\"code\":500,\"message\":" + json(String.valueOf(e.getMessage())) + "}");
            return;
        }
        String[] newest = null;
        boolean force = false;
        for (String[] v : versions) {
            if (compareVersions(v[1], sourceVersion) > 0) {
                force |= "1".equals(v[2]);
                if (newest == null || compareVersions(v[1], newest[1]) > 0) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            send(exchange, 200, "application/json", "{\"code\":1,\"message\":\"no update\"}");
            return;
        }
        String data = "{\"ruleId\":" + (versions.indexOf(newest) + 1)
                + ",\"force\":" + (force ? 1 : 0)
                + ",\"targetVersion\":" + json(newest[1])
                + ",\"apkUri\":" + json("/apk/" + newest[3])
                + ",\"size\":" + newest[4]
                + ",\"hash\":" + json(newest[5])
                + ",\"isSilentDownload\":0"
                + ",\"discription\":" + json(newest.length > 6 ? newest[6] : "")
                + ",\"cdn\":" + json(host())
                + ",\"configPath\":" + json("/config/" + appId + "/" + newest[1] + ".xml") + "}";
        send(exchange, 200, "application/json", "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}");
    }

    private void config(HttpExchange exchange, String appId, String version) throws IOException {
        for (String[] v : published(appId)) {
            if (v[1].equals(version)) {
                send(exchange, 200, "text/xml", "<update version=\"" + v[1] + "\"><apk url=\"/apk/" + v[3]
                        + "\" size=\"" + v[4] + "\" hash=\"{md5}" + v[5] + "\"/></update>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such version");
    }

    private void apk(HttpExchange exchange, String name) throws IOException {
        File root = dataFile.getAbsoluteFile().getParentFile();
        File file = new File(root, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        boolean ranged = m != null && m.matches();
        served.add(ranged ? name + " " + range : name);
        if (ranged) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(Long.parseLong(m.group(2)), length - 1);
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", "range not satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        exchange.sendResponseHeaders(ranged ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    /** The data file's lines for appId, split on tabs; read on every request so edits show at once. */
    private List<String[]> published(String appId) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] v = line.split("\t");
            if (v.length < 6) {
                throw new IOException("bad line in " + dataFile.getName() + ": " + line);
            }
            if (v[0].equals(appId)) {
                result.add(v);
            }
        }
        return result;
    }

    /** Compares dotted versions number by number: 1.10.0 is above 1.9.2. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A raw query's decoded key/value pairs (also read by the config server stand-in). */
    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
