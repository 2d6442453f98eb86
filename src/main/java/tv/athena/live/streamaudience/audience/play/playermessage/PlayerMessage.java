/*
 * Pooled message object for PlayerMessageCenter: obtain pops a recycled instance from a singly
 * linked free list or makes a new one, and recycle clears what, obj and channel and pushes the
 * instance back. The list holds at most 50 entries and changes to it happen under sPoolLock.
 */
package tv.athena.live.streamaudience.audience.play.playermessage;

import tv.athena.live.streambase.model.Channel;

public class PlayerMessage {

    public int what;
    /**
     * Defaults to true; the center delivers sync messages inline and then recycles them.
     */
    public boolean sync = true;
    public Channel channel;
    public Object obj;
    /**
     * Link in the free list; null while the message is handed out.
     */
    private PlayerMessage next;

    private static PlayerMessage sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 50;

    private static final Object sPoolLock = new Object();

    public static PlayerMessage obtain(Channel c) {
        // The check outside the lock only skips locking when the pool looks empty; the repeat
        // check inside decides whether to pop.
        if (sPool != null) {
            synchronized (sPoolLock) {
                if (sPool != null) {
                    PlayerMessage m = sPool;
                    sPool = m.next;
                    m.next = null;
                    m.channel = c;
                    sPoolSize--;
                    return m;
                }
            }
        }

        PlayerMessage msg = new PlayerMessage();
        msg.channel = c;
        return msg;
    }

    public static PlayerMessage obtain(int what, Object obj, Channel c) {
        PlayerMessage msg = obtain(c);
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    public void recycle() {

        what = 0;
        obj = null;
        channel = null;

        synchronized(sPoolLock) {
            // Once 50 messages are pooled, further recycled ones are not linked and are left to
            // garbage collection.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize ++;
            }
        }
    }

    @Override
    public String toString() {
        return "PlayerMessage{" +
                "what=" + what +
                ", channel=" + channel +
                ", sync=" + sync +
                ", poolSize=" + sPoolSize +
                '}';
    }
}
