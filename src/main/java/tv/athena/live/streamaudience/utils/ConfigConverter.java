package tv.athena.live.streamaudience.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.athena.live.streambase.protocol.nano.StreamProtos;

/**
 * The meta data of each stream, by uid: each stream's metadata json {"key": value} (keys are the
 * short meta keys) merged per uid64. Streams without readable metadata add nothing.
 */
public class ConfigConverter {

    public static Map<Long, Map<Short, Long>> buildExtendMap(StreamProtos.ChannelStreamInfo info) {
        Map<Long, Map<Short, Long>> result = new HashMap<>();
        if (info == null || info.streamInfos == null) {
            return result;
        }
        for (StreamProtos.StreamInfo2 stream : info.streamInfos) {
            if (stream == null || stream.metadata == null || stream.metadata.isEmpty()) continue;
            try {
                JSONObject json = new JSONObject(stream.metadata);
                Map<Short, Long> meta = result.get(stream.uid64);
                if (meta == null) {
                    meta = new HashMap<>();
                    result.put(stream.uid64, meta);
                }
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    meta.put(Short.parseShort(key), json.getLong(key));
                }
            } catch (Exception ignored) {
                // unreadable metadata adds nothing
            }
        }
        return result;
    }

    /** The sequence numbers carried by a stream update, in the same form. */
    public static Map<Long, Map<Short, Long>> toSequenceMap(StreamProtos.ChannelStreamInfo updateData) {
        return buildExtendMap(updateData);
    }
}
