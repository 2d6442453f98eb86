/*
 * Wraps one named SharedPreferences file with string-only reads and writes. Callers pass small
 * callback objects that supply the key, plus either a default value or the value to store.
 */
package tv.athena.live.streambase.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private final SharedPreferences prefs;


    public interface ValueReader {
        String getKey();

        String getDefaultValue();

        boolean onValueRead(String value);
    }

    public interface ValueWriter {
        String getKey();

        String getValue();
    }

    public SharedPrefsHelper(Context context, String file) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(file, 0);
    }

    public boolean readValue(ValueReader reader) {

        String value = prefs.getString(reader.getKey(), reader.getDefaultValue());
        // Whatever the reader's callback returns is handed straight back to the caller of
        // readValue.
        return reader.onValueRead(value);
    }

    public void writeValue(ValueWriter writer) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(writer.getKey(), writer.getValue());
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

}
