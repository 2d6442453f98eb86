/*
 * Decodes a module-7 notification: the inherited header is read first, then the rest of the body
 * as one blob kept in data.
 */
package com.bratevik.protocol;

import com.bratevik.base.SignalMessage;

/** Notifications of module 7. */
public class NotifyEvents {
    public static class NotifyEvent extends SignalMessage {
        public byte[] data;

        @Override
        public void unmarshal(byte[] bytes) {
            super.unmarshal(bytes);
            data = popBlob();
        }
    }
}
