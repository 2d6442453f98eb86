package tv.athena.live.streambase.services.core;

import java.util.Map;

/**
 * The old svc protocol's string maps, as Marshaller packs collections: the size (uint32), then
 * each key and value as a string.
 */
public class PackHelper {

    public static void popMap(PackBuffer buffer, Map<String, String> map) {
        UnpackHelper.popStringMap(buffer, map);
    }
}
