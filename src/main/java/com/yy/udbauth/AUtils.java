/*
 * Static lookups of device, app, SIM and network identity for the auth layer, plus password
 * hashing. The system-service getters turn a missing service or a thrown exception into an empty
 * string. getMCC, getMNC and getCarrierType all read the same operator code through the private
 * operator helper.
 */
package com.yy.udbauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Device, network and password helpers of the UDB layer. */
public class AUtils {

    /** The Android id; null when the device has none. */
    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** e.g. "com.cyratix.jolive_1.0". */
    public static String getPackageAndVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return ctx.getPackageName() + "_" + info.versionName;
        } catch (Exception e) {
            // Any failure, such as the package not being found, falls back to the bare package
            // name without a version.
            return ctx.getPackageName();
        }
    }

    public static String getDeviceInfo(Context ctx) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            // The first entry of SUPPORTED_ABIS is the preferred one; an empty array gives an
            // empty string.
            json.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        } catch (JSONException e) {
            // A failing put only drops that key, and the JSON built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Empty where the app may not read it (as on every recent Android). */
    public static String getIMEI(Context ctx) {
        // A SecurityException thrown when the phone-state permission is missing lands in the catch
        // and gives an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing manager or a null address also gives an empty string.
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** The native libraries the app ships, comma-separated. */
    public static String getLibList(Context ctx) {
        String dir = ctx.getApplicationInfo().nativeLibraryDir;
        // list returns null when the folder is missing or unreadable, which gives an empty string.
        String[] names = dir == null ? null : new File(dir).list();
        return names == null ? "" : String.join(",", names);
    }

    private static String operator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        // The numeric operator code is the MCC followed by the MNC. A code shorter than 4
        // characters counts as no operator, so getMCC and getMNC can rely on at least 3 and 1
        // characters.
        return op == null || op.length() < 4 ? "" : op;
    }

    public static String getMCC(Context ctx) {
        String op = operator(ctx);
        // For example, "46001" gives the MCC "460".
        return op.isEmpty() ? "" : op.substring(0, 3);
    }

    public static String getMNC(Context ctx) {
        String op = operator(ctx);
        // Everything after the 3-digit MCC; for example, "46001" gives "01".
        return op.isEmpty() ? "" : op.substring(3);
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other or none. */
    public static int getCarrierType(Context ctx) {
        // An empty code from operator falls to the default case and returns 0; for example,
        // "46011" returns 3.
        switch (operator(ctx)) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** Lower-case hex SHA-1 of the password's UTF-8 bytes. */
    public static String getPasswdSha1(String passwd) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(passwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so the checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
