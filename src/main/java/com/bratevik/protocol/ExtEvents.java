package com.bratevik.protocol;

/** Message codes of module-4 (svc and link-state) events. */
public class ExtEvents {
    /** Svc data 1, subscribe result 2, link state 3, svc operate result 5; others are not dispatched. */
    public static int toMessageCode(int eventType) {
        switch (eventType) {
            case 1:
            case 2:
            case ChannelEvents.EVENT_CHANNEL_STATE:
            case 5:
                return eventType;
            default:
                return 0;
        }
    }
}
