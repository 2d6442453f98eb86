/*
 * Declares the session channel that MediaHandler implements: join and leave, the active-session
 * flag, request sending, and two listener lists for decoded replies.
 */
package com.bratevik.protocol;

import android.util.SparseArray;

import com.bratevik.base.ProtoMessageHandler;
import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalObserver;

/** The channel session (subsid 1): join, leave, session requests and their decoded replies. */
public interface IMedia {
    int join(long sid, long subSid, SparseArray<byte[]> props, int appJoinType, byte[] appContext);

    int leave();

    boolean hasActiveSess();

    int sendRequest(SendRequest request);

    void watch(SignalObserver watcher);

    void unwatch(SignalObserver watcher);

    void addHandler(ProtoMessageHandler handler);

    void removeHandler(ProtoMessageHandler handler);

    /**
     * Takes a raw frame; MediaHandler decodes it by cmd, then calls the watchers before the
     * handlers.
     */
    void onResponse(int subsid, int cmd, byte[] data);
}
