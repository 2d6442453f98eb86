/*
 * Shared by the record operations, which take their getType value from secondaryPort and send a
 * RECORDMODE ordinal, so reordering the constants changes the value sent.
 */
package tv.athena.live.streamanagerchor.record;

import tv.athena.live.streambase.SdkContext;

public interface IRecord {
    enum RECORDMODE {
        /**
         * 录制关键人和麦位.
         */
        SPEAKER,
        /**
         * 录制整个频道.
         */
        CHANNEL
    }

    int secondaryPort = SdkContext.secondaryPort;
}
