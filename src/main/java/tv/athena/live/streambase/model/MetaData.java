package tv.athena.live.streambase.model;

import java.util.HashMap;

/**
 * Stream metadata: values under short keys, sent with the stream's heartbeat.
 */
public class MetaData extends HashMap<Short, Integer> {
}
