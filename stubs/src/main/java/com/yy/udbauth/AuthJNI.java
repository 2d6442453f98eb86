package com.yy.udbauth;

import com.bratevik.jni.YYSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the UDB core (the native library behind AuthJNI) and the sign-in service it talks
 * to: neither can be had here. The signalling core stand-in (YYSdk) hands it the UDB request of
 * each login frame (serve); it answers in the JSON that AuthEvent decodes:
 * - pwd_login: the first sign-in of an account sets its password; a different one later fails
 *   (1000002). A request with the slide strategy (16) and no strategy token asks for the slide
 *   check: the answer is a verify step (uiaction 2) whose data is the check page's URL.
 * - credit_login: the credit must be the one this service made for the uid (1000004).
 * - sms_reglogin: the code must be the last one sent to the mobile (1000003); new mobiles register.
 * - 3rdtoken_login: a third-party account seen the first time must bind a mobile on the web page
 *   first (1000057, the page's URL in the description); the page hands back uid and credit.
 * - send_sms: strategy 8 sends a six-digit code to the mobile: no text is sent, the core logs it.
 * A request missing its account or secret fails with 1000001. Uid and yyid are made from the
 * account; tokens, credits, tickets and cookies from the signed-in uid and a random key kept with
 * the accounts in the auth directory. The app's login-result hook sees each answer first, like the
 * native core's, and may take it. Callbacks are the app's objects, called by name as JNI would.
 */
public class AuthJNI {
    private static final AuthJNI INSTANCE = new AuthJNI();
    private static final String VERIFY_PAGE = "https://udb.verify.local/";

    private static final Properties store = new Properties();
    private static File storeFile;
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> pendingBinds = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Object resCallback;
    private static Object logCallback;
    private static String deviceData = "";
    private static int seq;
    private static long lastUid;

    public static AuthJNI instance() {
        return INSTANCE;
    }

    public void loadLibrary() {
    }

    public boolean loadlib() {
        return true;
    }

    public void initWatcher() {
    }

    public void setLoginResCallback(Object callback) {
        resCallback = callback;
    }

    public void setUdbLogCallback(Object callback) {
        logCallback = callback;
    }

    public void onLogOutput(byte[] log) {
        call(logCallback, "onLog", new Class<?>[]{String.class}, new String(log, StandardCharsets.UTF_8));
    }

    public static void insertVerifyAppid(byte[] appid) {
        INSTANCE.onLogOutput(("verify appid " + new String(appid)).getBytes());
    }

    /** Takes the app info; the accounts are kept under its filepath. */
    public static synchronized boolean setUdbInfo(byte[] info) {
        try {
            JSONObject json = new JSONObject(new String(info, StandardCharsets.UTF_8));
            deviceData = new JSONObject().put("deviceid", json.optString("deviceid"))
                    .put("devicename", json.optString("devicename")).put("systemver", json.optString("systemver")).toString();
            storeFile = new File(json.getString("filepath"), "udb_accounts.properties");
            if (storeFile.exists()) {
                try (FileInputStream in = new FileInputStream(storeFile)) {
                    store.load(in);
                }
            }
            if (store.getProperty("key") == null) {
                byte[] key = new byte[16];
                random.nextBytes(key);
                store.setProperty("key", hex(key));
                save();
            }
            return !json.optString("appid").isEmpty();
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    private static String uid() {
        return store.getProperty("login.uid", "");
    }

    public static byte[] getCredit(byte[] account) {
        String a = new String(account);
        String uid = uid();
        return !uid.isEmpty() && (a.equals(uid) || a.equals(store.getProperty("acct." + uid))) ? credit(uid).getBytes() : new byte[0];
    }

    public static void clearCredit(byte[] account) {
        if (getCredit(account).length > 0) {
            store.remove("login.uid");
            save();
        }
    }

    /** Type 0 gives the raw token, any other its hex form. */
    public static byte[] getToken(byte[] passport, int type) {
        return token("token:" + new String(passport), type);
    }

    public static byte[] getToken2(byte[] passport, int type, byte[] context) {
        return token("token:" + new String(passport) + ":" + new String(context), type);
    }

    public static byte[] getTokenByPassport(byte[] passport, byte[] passwd, int type) {
        String account = new String(passport);
        String pwd = new String(passwd);
        String set = store.getProperty("pwd." + account);
        if (set == null || !(set.equals(pwd) || set.equals(sha1Hex(pwd)))) return new byte[0];
        return type == 0 ? mac("token:" + uidFor(account)) : hex(mac("token:" + uidFor(account))).getBytes();
    }

    private static byte[] token(String what, int type) {
        String uid = uid();
        if (uid.isEmpty()) return new byte[0];
        byte[] raw = mac(what + ":" + uid);
        return type == 0 ? raw : hex(raw).getBytes();
    }

    public static byte[] getWebToken() {
        return token("web", 2);
    }

    public static byte[] getTicket() {
        return token("ticket", 2);
    }

    public static byte[] getOTP(byte[] appid) {
        return getOTPByUid(appid, uid().getBytes());
    }

    /** Six digits, new every 30 seconds. */
    public static byte[] getOTPByUid(byte[] appid, byte[] uid) {
        ByteBuffer b = ByteBuffer.wrap(mac("otp:" + new String(appid) + ":" + new String(uid) + ":" + System.currentTimeMillis() / 30000));
        return String.format("%06d", (b.getInt() & 0x7fffffff) % 1000000).getBytes();
    }

    public static byte[] getYYCookies() {
        String uid = uid();
        return uid.isEmpty() ? new byte[0] : ("yyuid=" + uid + "; udb_l=" + new String(getWebToken())).getBytes();
    }

    public static byte[] getDeviceData() {
        return deviceData.getBytes();
    }

    public static byte[] decodeQRLoginData(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    /** The service part of a uri such as "svc/name". */
    public static byte[] getSerNameApp(byte[] uri) {
        String u = new String(uri);
        int slash = u.indexOf('/');
        return (slash < 0 ? u : u.substring(0, slash)).getBytes();
    }

    public static void sendAntiReportReq() {
        INSTANCE.onLogOutput("anti report".getBytes());
    }

    public static void setCarrierType(int type) {
        INSTANCE.onLogOutput(("carrier " + type).getBytes());
    }

    public static void setAntiSectionEnable(boolean enable) {
        INSTANCE.onLogOutput(("anti section " + enable).getBytes());
    }

    public static boolean setHeaderExtend(byte[] json) {
        return isJson(json);
    }

    public static boolean setDeviceInfoExtend(byte[] json) {
        return isJson(json);
    }

    /** Sends a UDB request over the signalling link, as a login frame with uid 0. */
    public static void sendRequest(byte[] request) {
        ByteBuffer frame = ByteBuffer.allocate(12 + request.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putLong(0).putInt(request.length).put(request);
        YYSdk.sendRequest(0, 10, frame.array());
    }

    /** The uid signed in by the last answer of serve; 0 when it signed nobody in. */
    public static long lastSignedInUid() {
        return lastUid;
    }

    /**
     * The sign-in service's answer to a UDB request; null when the payload is no UDB request,
     * empty when the app's hook took the answer.
     */
    public static synchronized byte[] serve(byte[] payload) {
        JSONObject req;
        try {
            req = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
        lastUid = 0;
        JSONObject res;
        try {
            if (req.has("pwd_login")) res = pwdLogin(req.getJSONObject("pwd_login"));
            else if (req.has("credit_login")) res = creditLogin(req.getJSONObject("credit_login"));
            else if (req.has("sms_reglogin")) res = smsLogin(req.getJSONObject("sms_reglogin"));
            else if (req.has("3rdtoken_login")) res = thirdLogin(req.getJSONObject("3rdtoken_login"));
            else if (req.has("send_sms")) res = sendSms(req.getJSONObject("send_sms"));
            else return null;
        } catch (JSONException e) {
            return null;
        }
        byte[] answer = res.toString().getBytes(StandardCharsets.UTF_8);
        Object taken = call(resCallback, "onLoginResCallback", new Class<?>[]{int.class, byte[].class, byte[].class}, ++seq, payload, answer);
        if (Boolean.TRUE.equals(taken)) {
            lastUid = 0;
            return new byte[0];
        }
        return answer;
    }

    private static JSONObject pwdLogin(JSONObject r) throws JSONException {
        String user = r.optString("user");
        String pwd = r.optString("password");
        if (user.isEmpty() || pwd.isEmpty()) return failure(r, "login", 1000001, "account or password missing");
        String set = store.getProperty("pwd." + user);
        if (set != null && !set.equals(pwd)) return failure(r, "login", 1000002, "wrong password");
        long uid = uidFor(user);
        if ((r.optInt("strategy") & 16) != 0 && r.optString("strategy_token").isEmpty()) {
            String url = VERIFY_PAGE + "slide?yyuid=" + uid + "&credit=" + credit(String.valueOf(uid)) + "&v=1";
            JSONObject step = new JSONObject().put("strategy", 16).put("data_type", 4)
                    .put("select_title", "slide").put("data", Base64.getEncoder().encodeToString(url.getBytes()));
            return base(r, "login", 2, 0, "verify").put("uid", String.valueOf(uid))
                    .put("next_verify", new org.json.JSONArray().put(step));
        }
        boolean isNew = set == null;
        store.setProperty("pwd." + user, pwd);
        return signIn(r, user, uid, isNew);
    }

    private static JSONObject creditLogin(JSONObject r) throws JSONException {
        String uid = r.optString("uid");
        if (uid.isEmpty() || !r.optString("credit").equals(credit(uid))) return failure(r, "login", 1000004, "credit invalid");
        String partner = pendingBinds.remove(uid);
        if (partner != null) {
            store.setProperty("bound." + partner, uid);
            store.setProperty("acct." + uid, partner);
        }
        return signIn(r, store.getProperty("acct." + uid, uid), Long.parseLong(uid), partner != null);
    }

    private static JSONObject smsLogin(JSONObject r) throws JSONException {
        String mobile = r.optString("mobile");
        String code = r.optString("code");
        if (mobile.isEmpty() || code.isEmpty()) return failure(r, "login", 1000001, "mobile or code missing");
        if (!code.equals(smsCodes.get(mobile))) return failure(r, "login", 1000003, "wrong code");
        smsCodes.remove(mobile);
        long uid = uidFor(mobile);
        return signIn(r, mobile, uid, store.getProperty("acct." + uid) == null);
    }

    private static JSONObject thirdLogin(JSONObject r) throws JSONException {
        String partnerUid = r.optString("partner_uid");
        if (r.optString("token").isEmpty() || partnerUid.isEmpty()) return failure(r, "login", 1000001, "third-party token missing");
        String partner = r.optString("source") + "/" + partnerUid;
        String bound = store.getProperty("bound." + partner);
        if (bound == null) {
            String uid = String.valueOf(uidFor(partner));
            pendingBinds.put(uid, partner);
            String url = VERIFY_PAGE + "bind?yyuid=" + uid + "&credit=" + credit(uid) + "&v=1";
            return failure(r, "login", 1000057, "{\"url\":\"" + url + "\"}");
        }
        return signIn(r, partner, Long.parseLong(bound), false)
                .put("third_party", new JSONObject().put("nickname", partnerUid).put("image_url", ""));
    }

    private static JSONObject sendSms(JSONObject r) throws JSONException {
        String user = r.optString("user");
        if (user.isEmpty() || !user.matches("\\d{5,15}")) return failure(r, "sms", 1000005, "no mobile to send to");
        if (r.optInt("strategy") != 8) return failure(r, "sms", 1000001, "strategy not supported");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(user, code);
        INSTANCE.onLogOutput(("sms to " + user + ": code " + code).getBytes());
        return base(r, "sms", 0, 0, "sent").put("uid", String.valueOf(uidFor(user)));
    }

    private static JSONObject signIn(JSONObject r, String account, long uid, boolean isNew) throws JSONException {
        store.setProperty("acct." + uid, account);
        store.setProperty("login.uid", String.valueOf(uid));
        save();
        lastUid = uid;
        String mask = account.matches("\\d{11}") ? account.substring(0, 3) + "****" + account.substring(7) : "";
        return base(r, "login", 0, 0, "ok").put("uid", String.valueOf(uid)).put("yyid", String.valueOf(yyidFor(account)))
                .put("passport", account).put("mobile_mask", mask).put("email_mask", "").put("is_new_user", isNew);
    }

    private static JSONObject failure(JSONObject r, String event, int code, String description) throws JSONException {
        return base(r, event, 1, code, description);
    }

    private static JSONObject base(JSONObject r, String event, int uiAction, int code, String description) throws JSONException {
        return new JSONObject().put("event", event).put("context", r.optString("context")).put("uiaction", uiAction)
                .put("errcode", code).put("description", description);
    }

    /** Nine digits made from the account. */
    private static long uidFor(String account) {
        return 100000000L + (ByteBuffer.wrap(sha1(account)).getLong() & Long.MAX_VALUE) % 900000000L;
    }

    private static long yyidFor(String account) {
        return 1000000000L + (ByteBuffer.wrap(sha1("yy:" + account)).getLong() & Long.MAX_VALUE) % 9000000000L;
    }

    private static String credit(String uid) {
        return hex(mac("credit:" + uid));
    }

    private static byte[] mac(String what) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(store.getProperty("key", "").getBytes(), "HmacSHA256"));
            return mac.doFinal(what.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(String s) {
        return hex(sha1(s));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean isJson(byte[] json) {
        try {
            new JSONObject(new String(json, StandardCharsets.UTF_8));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static void save() {
        if (storeFile == null) return;
        try (FileOutputStream out = new FileOutputStream(storeFile)) {
            store.store(out, "UDB stand-in accounts");
        } catch (IOException e) {
            // the accounts stay in memory
        }
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) return null;
        try {
            Method m = target.getClass().getMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("callback " + name + " failed", e);
        }
    }
}
