package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Lelink casting SDK (no registry serves it, and no TV receiver is on this machine).
 * Binding cannot reach Lelink's cloud, so it is answered locally as bound. A browse finds one receiver,
 * this machine at 127.0.0.1 under its model name, which acts on the commands it gets: it connects when
 * media is sent to it, starts, pauses, resumes, seeks, stops and changes its volume, and reports each
 * change to the listeners on the main thread, as the SDK does from its own threads.
 */
public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    public static final int BROWSE_SUCCESS = 1;
    public static final int DISCONNECT_TYPE_DISCONNECTED = 212000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo receiver = new LelinkServiceInfo(Build.MODEL, "127.0.0.1");
    private final Map<Integer, Boolean> options = new HashMap<>();
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playListener;
    private IConnectListener connectListener;
    private boolean debug;
    private boolean browsing;
    private LelinkServiceInfo connected;
    private String playing;
    private boolean paused;
    private int volume = 50;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        main.post(() -> listener.onBindCallback(true));
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setOption(int option, boolean value) {
        options.put(option, value);
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        connectListener = listener;
        return this;
    }

    public void startBrowse() {
        browsing = true;
        main.post(() -> {
            if (browsing && browseListener != null) {
                browseListener.onBrowse(BROWSE_SUCCESS, Collections.singletonList(receiver));
            }
        });
    }

    public void stopBrowse() {
        browsing = false;
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        LelinkServiceInfo target = info.getLelinkServiceInfo();
        main.post(() -> {
            if (target != receiver) {
                // Not a receiver that this browse found: the connection fails (connect failure).
                if (connectListener != null) connectListener.onDisconnect(target, 212010, 212011);
                return;
            }
            if (connected == null) {
                connected = target;
                if (connectListener != null) connectListener.onConnect(target, 1);
            }
            playing = info.getUrl();
            paused = false;
            if (playListener != null) {
                playListener.onLoading();
                playListener.onStart();
            }
        });
    }

    public void pause() {
        main.post(() -> {
            if (playing == null || paused) return;
            paused = true;
            if (playListener != null) playListener.onPause();
        });
    }

    public void resume() {
        main.post(() -> {
            if (playing == null || !paused) return;
            paused = false;
            if (playListener != null) playListener.onStart();
        });
    }

    public void seekTo(int seconds) {
        main.post(() -> {
            if (playing != null && playListener != null) playListener.onSeekComplete(seconds);
        });
    }

    public void stopPlay() {
        main.post(() -> {
            if (playing == null) return;
            playing = null;
            if (playListener != null) playListener.onStop();
        });
    }

    public void addVolume() {
        changeVolume(10);
    }

    public void subVolume() {
        changeVolume(-10);
    }

    private void changeVolume(int step) {
        main.post(() -> {
            if (connected == null) return;
            volume = Math.max(0, Math.min(100, volume + step));
            if (playListener != null) playListener.onVolumeChanged(volume / 100f);
        });
    }

    public void disConnect(LelinkServiceInfo info) {
        main.post(() -> {
            if (connected == null || connected != info) return;
            connected = null;
            playing = null;
            if (connectListener != null) connectListener.onDisconnect(info, DISCONNECT_TYPE_DISCONNECTED, 0);
        });
    }
}
