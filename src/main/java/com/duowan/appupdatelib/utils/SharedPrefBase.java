/*
 * Wraps a SharedPreferences instance so that every value is stored as a string. ints, longs,
 * booleans and floats are written with String.valueOf through writeString, then read back with
 * readString and parsed. The getters fall back to a caller-supplied default when the key is
 * missing, empty or unparsable. Integer and long lists are joined with commas into one string,
 * then split and parsed one element at a time on reading. Every write goes through edit() and
 * apply(), and subclasses reach the preferences field directly.
 */
package com.duowan.appupdatelib.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duowan.appupdatelib.log.LogFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class SharedPrefBase {
    private static final String LOG_TAG = "YSharedPref";
    private static final String SEPARATOR = ",";
    /**
     * None of the methods checks this for null, so a subclass must pass a real instance.
     */
    protected final SharedPreferences preferences;

    public SharedPrefBase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    //string
    public void putString2(String key, String value) {
        writeString(key, value);
    }

    public String getStringOrNull(String key) {
        return readString(key);
    }

    public String getStringOrDefault(String key, String defaultVal) {
        // Unlike readString, the default is returned only when the key is absent, so a stored
        // empty string comes back as "".
        return preferences.getString(key, defaultVal);
    }

    public void putInt(String key, int value) {
        writeString(key, String.valueOf(value));
    }

    //boolean
    public void putBoolean(String key, boolean value) {
        writeString(key, String.valueOf(value));
    }

    public boolean getBooleanOrDefault(String key, boolean defaultVal) {
        String data = readString(key);
        // A missing key and an empty stored value both yield the default before any parsing.
        if (TextUtils.isEmpty(data)) return defaultVal;

        try {
            // Boolean.parseBoolean accepts "true" in any letter case and returns false for all
            // other non-empty text, such as "1", rather than throwing.
            return Boolean.parseBoolean(data);
        } catch (Exception ex) {
            LogFacade.INSTANCE.errorWithThrowable(LOG_TAG, "jdx failed to parse value for key: " + key + ", value:" + data, ex);
            return defaultVal;
        }
    }

    //int
    public int getIntOrDefault(String key, int defaultVal) {
        String data = readString(key);
        if (TextUtils.isEmpty(data)) return defaultVal;

        return parseIntOrDefault(data, defaultVal);
    }

    /**
     * Unlike the long getter, a parse failure here returns the default without logging, so a value
     * written by putFloat such as "1.5" gives defaultVal.
     */
    private int parseIntOrDefault(String data, int defaultVal) {
        try {
            return Integer.parseInt(data);
        }catch (NumberFormatException e){
            return defaultVal;
        }
    }

    public int getIntOrMinusOne(String key) {
        // Returns -1 for a missing, empty or non-integer value.
        return getIntOrDefault(key, -1);
    }


    //long
    public void putLong(String key, long value) {
        writeString(key, String.valueOf(value));
    }

    public long getLongOrDefault(String key, long defaultVal) {
        String data = readString(key);
        if (TextUtils.isEmpty(data)) return defaultVal;
        try {
            return Long.parseLong(data);
        } catch (NumberFormatException e) {
            LogFacade.INSTANCE.errorWithThrowable(LOG_TAG, "jdx failed to parse value for key: " + key + ", value:" + data, e);
            return defaultVal;
        }
    }

    public long getLongOrMinusOne(String key) {
        return getLongOrDefault(key, -1);
    }

    //int array
    public void putIntegerArray(String key, Integer[] values) {
        List<Integer> integerList = Arrays.asList(values);
        putIntegerList(key, integerList);
    }

    public int[] getIntArray(String key) {
        return getIntArrayOrDefault(key, null);
    }

    public int[] getIntArrayOrDefault(String key, int[] defaultVal) {
        List<Integer> integerList = getIntegerList(key);
        if (integerList == null || integerList.size() == 0) return null;

        // The caller's array is filled in place when it is at least as long as the list; otherwise
        // a new array of exactly the list size is allocated. With the list [3, 4] and a default of
        // length 5, that same array comes back with slots 0 and 1 overwritten and slots 2..4
        // untouched.
        if (defaultVal == null || integerList.size() > defaultVal.length) {
            defaultVal = new int[integerList.size()];
        }

        int i = 0;
        for (Integer item : integerList) {
            defaultVal[i] = item;
            ++i;
        }

        return defaultVal;
    }

    public void putIntegerList(String key, List<Integer> values) {
        // A null or empty list is ignored rather than clearing the key, so any earlier value
        // stays.
        if (values == null || values.size() == 0) return;

        // The list [1, 2, 3] is stored as "1,2,3".
        String data = TextUtils.join(SEPARATOR, values);
        writeString(key, data);
    }

    public List<Integer> getIntegerList(String key) {
        String data = readString(key);
        if (TextUtils.isEmpty(data)) return null;
        // Splitting "1,x,3" gives "1", "x" and "3". The loop logs and skips "x" and returns [1,
        // 3], so the result can be shorter than what was stored, or even empty.
        String[] split = TextUtils.split(data, SEPARATOR);
        if (split == null || split.length == 0) return null;

        List<Integer> integerList = new ArrayList<>();
        for (String str : split) {
            try {
                int val = Integer.parseInt(str);
                integerList.add(val);
            } catch (NumberFormatException e) {
                LogFacade.INSTANCE.errorWithThrowable(LOG_TAG, "jdx failed to parse value for key: " + key + ", value:" + str, e);
            }
        }
        return integerList;
    }

    public void putLongList(String key, List<Long> values) {
        if (values == null || values.size() == 0) return;

        String data = TextUtils.join(SEPARATOR, values);
        // Same comma format as the integer list, for example "10,20" for [10, 20].
        writeString(key, data);
    }

    public List<Long> getLongList(String key) {
        String data = readString(key);
        if (TextUtils.isEmpty(data)) return null;

        String[] split = TextUtils.split(data, SEPARATOR);
        // Elements that are not valid longs are logged and dropped, so a mixed value such as "5,a"
        // reads back as [5].
        if (split == null || split.length == 0) return null;

        List<Long> longList = new ArrayList<>();
        for (String str : split) {
            try {
                long val = Long.parseLong(str);
                longList.add(val);
            } catch (NumberFormatException e) {
                LogFacade.INSTANCE.errorWithThrowable(LOG_TAG, "jdx failed to parse value for key: " + key + ", value:" + str, e);
            }
        }

        return longList;
    }

    // base method
    public final void writeString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public final String readString(String key) {
        // Returns null when the key is absent, and the typed getters treat this the same as an
        // empty value.
        return preferences.getString(key, null);
    }

    public void remove2(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear2() {
        // This removes every key in the underlying preferences file, including keys a subclass
        // wrote directly.
        preferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        // Values written through this class are all strings, whatever type the typed putters were
        // given.
        return preferences.getAll();
    }

    public boolean contains(String key) {
        // A null or empty key returns false without querying the preferences.
        if (key == null || key.length() == 0) return false;

        return preferences.contains(key);
    }

    //float
    public void putFloat(String key, float value) {
        writeString(key, String.valueOf(value));
    }

    public float getFloat(String key) {
        // 0.0 is returned for a missing value, so a stored 0.0 and an absent key look the same.
        return getFloatOrDefault(key,0.0f);
    }

    public float getFloatOrDefault(String key, float defaultVal) {
        String data = readString(key);
        if(TextUtils.isEmpty(data)) return defaultVal;
        return parseFloatOrDefault(data,defaultVal);
    }

    private float parseFloatOrDefault(String data, float defaultVal) {
        try {
            // Float.parseFloat also accepts integer text, so "3" reads as 3.0; "abc" gives
            // defaultVal with no logging.
            return Float.parseFloat(data);
        }catch (NumberFormatException e){
            return defaultVal;
        }
    }


}
