package com.yy.platform.baseservice.profile;

/** Stand-in for the YY service channel SDK (not served by any registry): the server address setting. */
public interface ChannelProfile {
    String ipAddress();

    int ipPort();
}
