package tv.athena.live.streambase.services.core;

import java.util.Map;

/**
 * Reads the containers of the old svc protocol out of a buffer.
 */
public class UnpackHelper {

    /**
     * A string map: its size (uint32), then each key and value as a string. The entries are added
     * to the map given.
     */
    public static void popStringMap(PackBuffer buffer, Map<? super String, ? super String> map) {
        long size = buffer.popUint32().longValue();
        for (long i = 0; i < size; i++) {
            String key = buffer.popString();
            map.put(key, buffer.popString());
        }
    }
}
