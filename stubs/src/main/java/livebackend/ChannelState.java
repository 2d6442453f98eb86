package livebackend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the live backend stand-in: what the backend keeps per channel, shared by its services.
 * A live is recorded when an anchor starts it and removed when it ends.
 */
public final class ChannelState {

    /** The live of a channel: its anchor, title and stream. */
    public static final class Live {
        public final long sid;
        public final long ssid;
        public final long anchorUid;
        public final String title;
        public final String stream;

        public Live(long sid, long ssid, long anchorUid, String title, String stream) {
            this.sid = sid;
            this.ssid = ssid;
            this.anchorUid = anchorUid;
            this.title = title;
            this.stream = stream;
        }
    }

    /** Told of each live that starts or ends. */
    public interface Listener {
        void changed(long sid, long ssid);
    }

    private static final Map<Long, Live> LIVES = new ConcurrentHashMap<>();
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private ChannelState() {
    }

    /** The channel's live, or null when none is on. */
    public static Live live(long sid) {
        return LIVES.get(sid);
    }

    public static void listen(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void start(Live live) {
        LIVES.put(live.sid, live);
        LISTENERS.forEach(l -> l.changed(live.sid, live.ssid));
    }

    public static Live end(long sid) {
        Live live = LIVES.remove(sid);
        if (live != null) {
            LISTENERS.forEach(l -> l.changed(live.sid, live.ssid));
        }
        return live;
    }
}
