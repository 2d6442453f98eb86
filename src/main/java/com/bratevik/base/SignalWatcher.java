package com.bratevik.base;

/** A session watcher; same role as SignalObserver. */
public interface SignalWatcher extends SignalObserver {
}
