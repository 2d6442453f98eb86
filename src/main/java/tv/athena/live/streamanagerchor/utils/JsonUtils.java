/*
 * Wraps Gson: a shared instance converts between JSON and objects, arrays and maps, while the list
 * parsers and the asset reader add empty-input and error handling. Output from toJson goes through
 * the shared gson, which leaves characters such as < > & unescaped; parseJsonList and
 * parseLiveConfigList build a plain Gson on each call instead.
 */
package tv.athena.live.streamanagerchor.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.athena.live.streamanagerchor.bean.LiveConfig;
import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streambase.log.Logger;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * Public and not final, so any caller may replace it; the fromJson methods and toJson use
     * whichever instance is set at call time.
     */
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Writes any Number as a JSON primitive of the same value; a non-Number argument fails the
     * cast with ClassCastException.
     */
    private static class NumberSerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object t, Type type, JsonSerializationContext jsc) {
            return serializeNumber((Number) t, type, jsc);
        }

        public JsonElement serializeNumber(Number t, Type type, JsonSerializationContext jsc) {
            return new JsonPrimitive(t);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) { // this won't work with generics; use class instead of type as the second argument
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T[] fromJsonArray(String json, Class<T> classOfT) {
        // TypeToken.getArray builds the runtime type T[] so Gson can create an array of the right
        // component class, e.g. String.class gives String[].
        Type type = TypeToken.getArray(classOfT).getType();
        return gson.fromJson(json, type);
    }

    public static <K, V> Map<K, V> fromJsonMap(String json, Class<K> classKOfT, Class<V> classVOfT) {
        // getParameterized supplies Map<K,V> so keys and values are converted to the given classes
        // instead of Gson's default types.
        Type type = TypeToken.getParameterized(Map.class, classKOfT, classVOfT).getType();
        return gson.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Throwable e) {
            Logger.error("JsonParser", "toJson", e);
            return "{}";
        }
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<>();
        // Null or empty text skips parsing and returns an empty ArrayList; otherwise the list is
        // whatever Gson produced.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            list = gson.fromJson(json, type);
        }
        AnchorLog.info(TAG, "parseJsonList gson" + list);
        return list;

    }

    public static <T> List<T> parseJsonElements(JsonArray jsonArray, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<>();

        // Each element is converted on its own with the shared gson, keeping input order; a null
        // array throws NullPointerException.
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement element = iterator.next();
            T t = fromJsonElement(element, clazz);
            list.add(t);
        }

        return list;
    }


    public static String readAssetText(String file, Context context) {
        StringBuilder text = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(assetManager.open(file)));
            String line;
            // readLine strips line breaks, so lines are joined directly: "a\nb" comes back as
            // "ab".
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }


    public static List<LiveConfig> parseLiveConfigList(String json) throws Exception {
        ArrayList<LiveConfig> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures ArrayList<LiveConfig>, so Gson builds
            // LiveConfig elements rather than generic maps.
            Type type = new TypeToken<ArrayList<LiveConfig>>() {
            }.getType();
            list = gson.fromJson(json, type);


        }


        AnchorLog.info(TAG, "parseJsonList gson" + list);
        return list;

    }


}
