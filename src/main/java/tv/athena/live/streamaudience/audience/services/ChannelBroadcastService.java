/*
 * Listens for backup stream line broadcasts and forwards the ones for its own channel as
 * StreamLineInfo. onBroadcast decodes a BackupStreamLineBroadcast and rebuilds the channel from
 * the message's channel and subchannel ids. It drops the message if that channel differs from the
 * one given at construction. Otherwise the line info is converted and handed to the callback.
 */
package tv.athena.live.streamaudience.audience.services;

import com.google.protobuf.nano.MessageNano;

import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.PackBuffer;

public class ChannelBroadcastService implements Service.BroadcastListener {
    private static final String LOG_TAG = "all==pt==bl==OnBackUpStreamLineBroad";
    private final Channel channel;
    private final BroadcastCallback callback;

    public interface BroadcastCallback {
        void onBroadcast(StreamLineInfo streamLineInfo);
    }

    public ChannelBroadcastService(Channel channel, BroadcastCallback callback) {
        this.callback = callback;
        this.channel = channel;
    }

    @Override
    public void onBroadcast(PackBuffer buffer) {
        StreamProtos.BackupStreamLineBroadcast res = new StreamProtos.BackupStreamLineBroadcast();
        byte[] bytes = buffer.getBytes();

        try {
            // When decoding fails the error is logged and the broadcast is dropped without
            // reaching the callback.
            MessageNano.mergeFrom(res, bytes);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "broadcast Throwable:" + e);
            return;
        }

        Channel bcChannel = new Channel(res.channelId, res.subChannelId);
        // Relies on Channel.equals, so a broadcast for another channel or subchannel is logged as
        // an error and ignored.
        if (!bcChannel.equals(channel)) {
            Logger.error(LOG_TAG, "broadcast not cur channel so ignore, seq:" + res.seq + ",bcChannel:" + bcChannel + ",channel:" + channel);
            return;
        }

        Logger.debug(LOG_TAG, "broadcast seq:" + res.seq + ",bcChannel:" + bcChannel + ",hash:" + hashCode());

        if (callback != null) {
            // The conversion runs only when a callback exists, so with no callback the decoded
            // message is discarded.
            StreamLineInfo streamLineInfo = StreamLineInfo.createFromLineInfo(res.lineInfo);
            callback.onBroadcast(streamLineInfo);
        }
    }

    @Override
    public int getMin() {
        return 11;
    }

    @Override
    public int getMax() {
        return 9701;
    }

    @Override
    public int getType() {
        // This is the same type value that StreamBroadcastService returns.
        return 10588;
    }
}
