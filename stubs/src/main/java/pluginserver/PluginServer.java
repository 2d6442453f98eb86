package pluginserver;

import com.sun.net.httpserver.HttpExchange;
import loopbackserver.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the plug-in server (the maker's own server, which cannot be had here); runs on this
 * machine, on the loopback address.
 *
 * POST /config with the form fields appId and version answers the config of that app id and
 * version: {"plugins":[...]}, one entry for each line "id version packageName file" of
 * root/configs/appId_version.txt, with the package's url on this server and its real SHA-1 (under
 * the key md5, as the app reads it). GET /plugins/file serves root/packages/file.
 *
 * Run: java pluginserver.PluginServer root port (port 0 picks a free one); the app's manifest
 * setting smallx.config.url points at http://127.0.0.1:port/config.
 */
public final class PluginServer extends LoopbackServer {

    private final File root;

    public PluginServer(File root, int port) throws IOException {
        super(port);
        this.root = root;
        serve("/config", this::config);
        serve("/plugins/", this::plugin);
    }

    public String configUrl() {
        return baseUrl() + "/config";
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = form.get("appId") + "_" + form.get("version");
        File list = new File(root, "configs/" + name + ".txt");
        if (!"POST".equals(exchange.getRequestMethod()) || name.contains("/") || !list.isFile()) {
            send(exchange, 404, "no config for " + name);
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/plugins/";
        StringBuilder json = new StringBuilder("{\"plugins\":[");
        List<String> lines = Files.readAllLines(list.toPath());
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 4) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"id\":\"").append(f[0]).append("\",\"version\":\"").append(f[1])
                    .append("\",\"packageName\":\"").append(f[2]).append("\",\"url\":\"").append(base).append(f[3])
                    .append("\",\"md5\":\"").append(sha1(new File(root, "packages/" + f[3])))
                    .append("\",\"enable\":1}");
        }
        send(exchange, 200, json.append("]}").toString());
    }

    private void plugin(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/plugins/".length());
        File file = new File(root, "packages/" + name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "no package " + name);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha1(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        PluginServer server = new PluginServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("plug-in config at " + server.configUrl());
    }
}
