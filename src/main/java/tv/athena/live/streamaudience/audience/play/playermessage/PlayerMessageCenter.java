/*
 * Singleton that fans PlayerMessages out to registered listeners on the Android main thread. post
 * runs delivery at once when already on the main looper and otherwise hops there through a
 * Handler; delivery walks a snapshot of the listener set and picks listeners whose accepts returns
 * true and whose channel equals the message's. Sync messages are delivered inline and recycled
 * once all listeners have run, so a listener must copy what it needs during onMessage; async ones
 * are posted again to the main thread, one task per listener.
 */
package tv.athena.live.streamaudience.audience.play.playermessage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;

public enum PlayerMessageCenter {

    INSTANCE;

    private static final String TAG = "PlayerMessageCenter";
    /**
     * Placeholder value: the map serves as a concurrent set of listeners, so registering the same
     * listener twice keeps one entry.
     */
    private static final Object PRESENT = new Object();

    private Handler mainHandler;

    private Map<MessageListener, Object> listeners;
    private ReentrantReadWriteLock mLock;

    PlayerMessageCenter() {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ConcurrentHashMap<>();
        // Fair read-write lock, so waiting threads get it roughly in arrival order.
        mLock = new ReentrantReadWriteLock(true);
    }

    public void post(final PlayerMessage message) {
        if (message == null) {
            Logger.info(TAG, "post: null message");
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.debug(TAG, "post message:%d direct", message.what);
            loopAndNotify(message);
        } else {
            // Used only for the debug log of how long the message waited in the main queue.
            final long finalStartTime = System.currentTimeMillis();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "post message:%d consume:%d",
                            message.what, System.currentTimeMillis() - finalStartTime);
                    loopAndNotify(message);
                }
            });
        }
    }

    public void register(final MessageListener listener) {
        if (listener == null) {
            return;
        }

        mLock.writeLock().lock();
        listeners.put(listener, PRESENT);
        mLock.writeLock().unlock();
    }

    public void unRegister(final MessageListener listener) {
        if (listener == null) {
            return;
        }

        mLock.writeLock().lock();
        listeners.remove(listener);
        mLock.writeLock().unlock();
    }

    /**
     * 同步消息直接回调并在通知后回收，异步消息投递到主线程回调
     */
    private void loopAndNotify(final PlayerMessage message) {
        // The read lock is held only while the listeners are copied, so register or unRegister
        // may be called from inside a sync onMessage.
        mLock.readLock().lock();
        final List<MessageListener> snapshot = new ArrayList<>(listeners.keySet());
        mLock.readLock().unlock();
        // Delivery order follows ConcurrentHashMap iteration, not registration order.
        for (final MessageListener listener : snapshot) {
            if (listener.accepts(message) && sameChannel(listener.getChannel(), message.channel)) {
                if (message.sync) {
                    listener.onMessage(message);
                } else {
                    // Each async delivery is its own main-thread task that runs after this loop
                    // ends; these messages are not recycled here.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(message);
                        }
                    });
                }
            }
        }
        if (message.sync) {
            // Recycling after the loop returns the message to the pool, where a later obtain may
            // reuse it.
            message.recycle();
        }
    }

    private boolean sameChannel(Channel channel1, Channel channel2) {
        // A null listener channel never matches, and equality is decided by Channel.equals.
        return channel1 != null && channel1.equals(channel2);
    }

    public interface MessageListener {

        /**
         * 确定监听的消息
         * @param msg 收到的消息
         * @return true：监听该消息
         */
        boolean accepts(PlayerMessage msg);

        void onMessage(PlayerMessage msg);

        /**
         * 要监控的channel, 返回对应的channel即可
         * 假如返回null，不会收到任何消息
         */
        Channel getChannel();

    }

}
