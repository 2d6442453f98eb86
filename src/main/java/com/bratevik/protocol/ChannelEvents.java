package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** State of the signal link (module 4, event 3); state 2 means ready. */
public class ChannelEvents {
    public static final int EVENT_CHANNEL_STATE = 3;

    public static class ChannelState extends SignalMessage {
        public int state;

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            state = popInt();
        }
    }
}
