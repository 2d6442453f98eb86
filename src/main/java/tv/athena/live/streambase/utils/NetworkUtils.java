/*
 * Answers whether the device has a usable network; a missing connectivity service or no active
 * network yields false.
 */
package tv.athena.live.streambase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static final String CONNECTIVITY_SERVICE = "connectivity";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;

        // Counts as connected when fully connected, or when the network is available and still
        // connecting.
        return networkInfo != null && (networkInfo.isConnected() || (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()));
    }
}
