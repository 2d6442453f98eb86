/*
 * Lets setValue, removeObserver, removeObservers and observeForever be called from any thread. On
 * the main thread each call goes straight to MutableLiveData. Off it, setValue becomes postValue,
 * and the observer calls post a task to a main-looper Handler that calls the public override
 * again. Off-main calls therefore take effect only after the method returns.
 */
package tv.athena.live.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData that may be used from any thread: calls made off the main
 * thread are forwarded to it.
 */
public class ThreadSafeMutableLiveData<T> extends MutableLiveData<T> {
    private Handler mainHandler;
    private final Object lock = new Object();

    /**
     * Builds the Handler on first use, checking again under the lock so that a thread that lost
     * the race reuses the one already set.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    @Override
    public void setValue(T value) {

        if (ThreadUtils.isMainThread()) {

            super.setValue(value);
        } else {


            // postValue delivers the value on the main thread later; if several posts arrive
            // before it runs, observers see only the last.
            postValue(value);
        }
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        if (ThreadUtils.isMainThread()) {

            super.removeObserver(observer);
        } else {

            // The posted task calls removeObserver again, which now runs on the main thread and
            // reaches the superclass.
            getMainHandler().post(() -> removeObserverOnMain(observer));
        }
    }

    private void removeObserverOnMain(Observer<? super T> observer) {


        removeObserver(observer);
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        if (ThreadUtils.isMainThread()) {

            super.removeObservers(owner);
        } else {

            getMainHandler().post(() -> removeObserversOnMain(owner));
        }
    }

    private void removeObserversOnMain(LifecycleOwner owner) {

        removeObservers(owner);
    }

    @Override
    public void observeForever(Observer<? super T> observer) {


        if (ThreadUtils.isMainThread()) {

            super.observeForever(observer);
        } else {

            // Until this task runs, the observer is not registered and receives no values.
            getMainHandler().post(() -> observeForeverOnMain(observer));
        }
    }

    private void observeForeverOnMain(Observer<? super T> observer) {

        observeForever(observer);
    }
}
