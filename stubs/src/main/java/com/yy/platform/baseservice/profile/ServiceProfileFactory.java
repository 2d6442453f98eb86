package com.yy.platform.baseservice.profile;

/** Stand-in for the YY service channel SDK (not served by any registry): where the channel takes its settings. */
public interface ServiceProfileFactory {
    LogProfile logProfile();

    ChannelProfile channelProfile();
}
