package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import loopbackserver.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the feedback upload server (the vendor's log-feedback service, which cannot be had
 * here); runs on this machine, on the loopback address.
 *
 * POST /feedback with a multipart/form-data body, as the feedback SDK sends it (the zipped logs as
 * the part "file", screenshots as "image" parts, the feedback's fields as plain form fields): each
 * upload is stored under root/N/ (N counts up from 1, past the uploads already there), the files
 * under their own names and the fields in fields.properties, and answered 200 with N. A body that
 * is not multipart or holds no "file" part is answered 400, any other method 405; the SDK counts
 * only a 2xx answer as done.
 *
 * Run: java feedbackserver.FeedbackServer root port (port 0 picks a free one); the app's manifest
 * setting feedback.upload.url points at http://127.0.0.1:8093/feedback.
 */
public final class FeedbackServer extends LoopbackServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final File root;
    private final AtomicInteger count = new AtomicInteger();

    public FeedbackServer(File root, int port) throws IOException {
        super(port);
        this.root = root;
        serve("/feedback", this::upload);
    }

    public String uploadUrl() {
        return baseUrl() + "/feedback";
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "POST only");
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            send(exchange, 400, "not a multipart form");
            return;
        }
        byte[] dashBoundary = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Properties fields = new Properties();
        Map<String, byte[]> files = new LinkedHashMap<>();
        boolean hasFile = false;
        // Each part runs from the end of one boundary line to the next; "--" after one ends the body.
        int at = indexOf(body, dashBoundary, 0);
        int start = at < 0 ? -1 : at + dashBoundary.length;
        while (start >= 0 && start + 2 <= body.length && !(body[start] == '-' && body[start + 1] == '-')) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                files.put(new File(filename.group(1)).getName(), content);
                hasFile |= name.find() && "file".equals(name.group(1));
            } else if (name.find()) {
                fields.setProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length;
        }
        if (!hasFile) {
            send(exchange, 400, "no log file");
            return;
        }
        File dir;
        synchronized (this) {
            do {
                dir = new File(root, String.valueOf(count.incrementAndGet()));
            } while (dir.exists());
            dir.mkdirs();
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
        }
        try (OutputStream out = Files.newOutputStream(new File(dir, "fields.properties").toPath())) {
            fields.store(out, null);
        }
        send(exchange, 200, dir.getName());
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("feedback uploads at " + server.uploadUrl() + ", stored under " + server.root.getAbsolutePath());
    }
}
