/*
 * Base player that keeps four listener lists and leaves the player lifecycle to subclasses. Each
 * list is guarded by a lock on the list itself. The add and remove methods take that lock, and the
 * forEach helpers hold the same lock while CollectionUtil.forEach visits the listeners, so an add
 * or remove from another thread waits until a dispatch finishes. reset only delegates to doReset.
 */
package tv.athena.live.streamaudience.audience;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.streamaudience.ILivePlayer;
import tv.athena.live.streamaudience.utils.CollectionUtil;
import tv.athena.live.streambase.YLKLive;

public abstract class AbsLivePlayer implements ILivePlayer {

    private static final String TAG = "AbsLivePlayer";
    /**
     * The lists are final, so each one can serve as its own lock object.
     */
    protected final List<PlayerEventListener> stateListeners = new ArrayList<>();
    protected final List<PlayerListener> infoListeners = new ArrayList<>();
    protected final List<StreamStateListener> rateListeners = new ArrayList<>();
    protected final List<StreamRetryListener> mediaListeners = new ArrayList<>();
    protected YLKLive live;

    public AbsLivePlayer() {
        // initPlayer runs before the subclass constructor body and field initialisers, so an
        // implementation cannot rely on its own fields being set yet.
        initPlayer();
    }

    protected abstract void initPlayer();

    @Override
    public abstract boolean isActive();

    @Override
    public void reset() {
        doReset();
    }

    protected abstract void doReset();


    @Override
    public int addRateListener(StreamStateListener l) {
        synchronized (rateListeners) {
            rateListeners.add(l);
        }
        // Returns 0 whether or not the listener is new; a listener added twice is stored twice.
        return 0;
    }

    @Override
    public int removeRateListener(StreamStateListener l) {
        synchronized (rateListeners) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice stays
            // registered once.
            rateListeners.remove(l);
        }
        return 0;
    }

    @Override
    public int addStateListener(PlayerEventListener l) {
        synchronized (stateListeners) {
            stateListeners.add(l);
        }
        return 0;
    }

    @Override
    public int removeStateListener(PlayerEventListener l) {
        synchronized (stateListeners) {
            stateListeners.remove(l);
        }
        return 0;
    }

    @Override
    public void addInfoListener(PlayerListener l) {
        synchronized (infoListeners) {
            infoListeners.add(l);
        }
    }

    @Override
    public void removeInfoListener(PlayerListener l) {
        synchronized (infoListeners) {
            infoListeners.remove(l);
        }
    }

    @Override
    public void addMediaListener(StreamRetryListener l) {
        synchronized (mediaListeners) {
            mediaListeners.add(l);
        }
    }

    @Override
    public void removeMediaListener(StreamRetryListener l) {
        synchronized (mediaListeners) {
            mediaListeners.remove(l);
        }
    }

    protected void forEachRateListener(CollectionUtil.Visitor<StreamStateListener> fun) {
        synchronized (rateListeners) {
            // The lock is held for the whole visit, so no add or remove from another thread can
            // change the list mid-dispatch.
            CollectionUtil.forEach(rateListeners, fun);
        }
    }

    protected void forEachInfoListener(CollectionUtil.Visitor<PlayerListener> fun) {
        synchronized (infoListeners) {
            CollectionUtil.forEach(infoListeners, fun);
        }
    }

    protected void forEachStateListener(CollectionUtil.Visitor<PlayerEventListener> fun) {
        synchronized (stateListeners) {
            CollectionUtil.forEach(stateListeners, fun);
        }
    }

    protected void forEachMediaListener(CollectionUtil.Visitor<StreamRetryListener> fun) {
        synchronized (mediaListeners) {
            CollectionUtil.forEach(mediaListeners, fun);
        }
    }
}
