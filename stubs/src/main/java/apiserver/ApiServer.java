package apiserver;

import com.sun.net.httpserver.HttpExchange;
import loopbackserver.LoopbackServer;
import configserver.ConfigServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's business API server (the product's own backend, which cannot be had
 * here); runs on this machine, on the loopback address. It serves the one call the app makes,
 * the business login.
 *
 * POST /v1/access/validate with the JSON ValidateRequest {"appid","token","tokenType","uid"} and
 * the login SDK's token in the Authorization header: when the header equals the body's token, the
 * token is not empty and uid &gt; 0, it answers {"code":0,"token":T,"msg":"ok"}, T being the
 * HMAC-SHA256 of uid and token under a secret the server makes at its start; otherwise a non-zero
 * code with an empty token and the reason in msg (1 malformed request, 2 token refused, 3 no
 * user). Any other method is answered 405.
 *
 * Run: java apiserver.ApiServer port (port 0 picks a free one); the app's manifest setting
 * jolive.api.url points at http://127.0.0.1:8094.
 */
public final class ApiServer extends LoopbackServer {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

    private final SecretKeySpec secret;

    public ApiServer(int port) throws IOException {
        super(port);
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        secret = new SecretKeySpec(key, "HmacSHA256");
        serve("/v1/access/validate", this::validate);
    }

    private void validate(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            ConfigServer.send(exchange, 405, "POST only");
            return;
        }
        Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = request.get("token");
        long uid;
        try {
            uid = Long.parseLong(request.getOrDefault("uid", ""));
        } catch (NumberFormatException e) {
            ConfigServer.send(exchange, 200, answer(1, "", "malformed request: no uid"));
            return;
        }
        if (token == null || token.isEmpty() || !token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            ConfigServer.send(exchange, 200, answer(2, "", "token refused"));
        } else if (uid <= 0) {
            ConfigServer.send(exchange, 200, answer(3, "", "no user " + uid));
        } else {
            ConfigServer.send(exchange, 200, answer(0, businessToken(uid, token), "ok"));
        }
    }

    private String businessToken(long uid, String token) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secret);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((uid + ":" + token).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The string and number members of a flat JSON object, strings unescaped. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(3) == null ? m.group(2) : ESCAPE.matcher(m.group(3)).replaceAll(e -> {
                String s = e.group(1);
                String c = s.length() > 1 ? String.valueOf((char) Integer.parseInt(s.substring(1), 16))
                        : s.equals("n") ? "\n" : s.equals("t") ? "\t" : s.equals("r") ? "\r" : s;
                return Matcher.quoteReplacement(c);
            }));
        }
        return fields;
    }

    private static String answer(int code, String token, String msg) {
        return "{\"code\":" + code + ",\"token\":" + ConfigServer.quote(token) + ",\"msg\":" + ConfigServer.quote(msg) + "}";
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("business API server at " + server.baseUrl());
    }
}
