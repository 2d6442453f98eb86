package com.hpplay.sdk.source.api;

/** Stand-in for the Lelink casting SDK (no registry serves it): playback on the receiver. */
public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onPositionUpdate(long duration, long position);

    void onSeekComplete(int position);

    void onVolumeChanged(float percent);
}
