package tv.athena.live.streamaudience.utils;

import android.content.Context;

/** Keeps the application context for the audience side. */
public class AppContextUtils {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
