package com.yy.transvod.player.common;

import android.os.Message;

/**
 * A worker thread with its own message queue. Status values are 1 Ready, 2 Running, 3 Paused and
 * 4 Stopped.
 */
public interface IYYThread {

    /** Called on the worker thread. */
    interface Callback {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void handleMessage(Message msg);
    }

    void setName(String name);

    void setCallback(Callback callback);

    void start();

    void stopAndrelease();

    void pause();

    void resume();

    void setPriority(int priority);

    int getStatus();

    boolean sendEmptyMessage(int what);

    void removeMessages(int what);

    boolean sendEmptyMessageDelayed(int what, long delayMillis);

    boolean sendMessage(Message msg);

    boolean sendMessage(Runnable r);

    boolean sendMessageDelayed(Message msg, long delayMillis);

    void clearMessageQueue();
}
