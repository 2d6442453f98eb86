package tv.athena.live.streambase.observables;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.threading.RunnableDispatcher;

/**
 * 可观察数值
 */
public class ObservableValue<ValueType> {
    private static final String TAG = "ObservableValue";

    /**
     * Handler for dispatch values.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the callback on the calling thread. It is used when no dispatcher is given.
     */
    private static RunnableDispatcher immediateDispatcher
            = new RunnableDispatcher() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    /**
     * Runs inline on the main thread and otherwise posts to the main Handler. Posted callbacks run
     * later, so get() may already return newValue, or a newer one, inside beforeChange.
     */
    private static RunnableDispatcher mainThreadDispatcher = new RunnableDispatcher() {
        @Override
        public void execute(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    };


    /**
     * Listener groups.
     */
    private Map<Object, List<ValueListener<ValueType>>> groups;

    /**
     * All listeners.
     */
    private List<ValueListener<ValueType>> observers;

    /**
     * Current value.
     */
    private ValueType value;

    /**
     * Holds listeners added with a null group. removeListeners(null) looks only in groups, so
     * these can be removed only one at a time with removeListener.
     */
    private List<ValueListener<ValueType>> nullGroup;

    /**
     * Create with initial value.
     *
     * @param t the initial value.
     */
    public ObservableValue(ValueType t) {
        groups = new HashMap<>();
        observers = new ArrayList<>();
        nullGroup = new ArrayList<>();
        value = t;
    }


    /**
     * Get current value of ObservableValue.
     *
     * @return current value.
     */
    public ValueType get() {
        return value;
    }

    /**
     * Set current value manual.
     *
     * @param newValue new value of ObservableValue.
     */
    public void set2(final ValueType newValue) {
        // Reference comparison: the same object sends nothing, but an equal yet distinct object
        // still notifies.
        if (newValue == value) {
            Logger.info(TAG, "set() called with: oldValue = [" + value + "]" + newValue + "[" + newValue + "]");
            return;
        }
        // The copy keeps listeners added or removed from inside callbacks out of this round and
        // keeps the loop from failing.
        List<ValueListener<ValueType>> snapshot = new ArrayList<>(observers);
        final ValueType oldValue = value;
        for (final ValueListener<ValueType> listener : snapshot) {
            listener.dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    listener.beforeChange(oldValue, newValue);
                }
            });
        }
        // The value is stored between the two loops. With immediate dispatch, get() returns the
        // old value during beforeChange and the new one during onChanged.
        value = newValue;
        for (final ValueListener<ValueType> listener : snapshot) {
            listener.dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(false, oldValue, newValue);
                }
            });
        }
    }


    /**
     * Only save value.
     *
     * @param newValue new value of ObservableValue.
     */
    public void saveOnly(final ValueType newValue) {
        // Stores without notifying anyone. A later set2 reports this value as oldValue.
        if (newValue == value) {
            Logger.debug(TAG, "onlySave() called with: oldValue = [" + value + "]" + newValue + "[" + newValue + "]");
            return;
        }
        this.value = newValue;
    }



    /**
     * Add a value change listener.
     *
     * @param group    the group of this listener.
     * @param trigger  trigger immediately.
     * @param listener the listener to add.
     */
    public void addListener(Object group, boolean trigger, RunnableDispatcher dispatcher, ValueListener<ValueType> listener) {
        listener.dispatcher = dispatcher == null ? immediateDispatcher : dispatcher;
        List<ValueListener<ValueType>> list;
        if (group == null) {
            list = nullGroup;
        } else {
            list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
        }
        // Kept so removeListener can take the listener out of its group without knowing the group
        // key.
        listener.group = list;
        list.add(listener);
        observers.add(listener);

        if (trigger) {
            listener.dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    // value is read when the runnable runs. For a posted dispatch, both arguments
                    // are whatever is current at that moment.
                    listener.onChanged(true,  value, value);
                }
            });
        }
    }

    /**
     * Add a value change listener.
     *
     * @param group    the group of this listener.
     * @param trigger  trigger immediately.
     * @param listener the listener to add.
     */
    public void addListener(Object group, boolean trigger, ValueListener<ValueType> listener) {
        addListener(group, trigger, immediateDispatcher, listener);
    }

    /**
     * Add a value change listener which all message must run in main thread.
     *
     * @param group    the group of this listener.
     * @param trigger  trigger immediately.
     * @param listener the listener to add.
     */
    public void addMainThreadListener(Object group, boolean trigger, ValueListener<ValueType> listener) {
        addListener(group, trigger, mainThreadDispatcher, listener);
    }

    /**
     * Remove observers by grouper
     */
    public void removeListeners(Object group) {
        List<ValueListener<ValueType>> list = groups.get(group);
        if (list == null) {
            return;
        }
        observers.removeAll(list);
        list.clear();
        groups.remove(group);
    }

    /**
     * Remove one observer by itself.
     */
    public void removeListener(ValueListener<ValueType> listener) {
        // The listener must have come through addListener first. Otherwise group is null and this
        // throws NullPointerException.
        listener.group.remove(listener);
        observers.remove(listener);
    }

    @Override
    public String toString() {
        return "ObservableValue{" +
                "groups=" + groups +
                ", observers=" + observers +
                ", value=" + value +
                ", nullGroup=" + nullGroup +
                '}';
    }

    private String summarize(List<ValueListener<ValueType>> list, String name) {
        return "{" +
                name + ": " + list.size() +
                '}';
    }

    public static abstract class ValueListener<InnerType> {
        public void onChanged(boolean trigger, InnerType oldValue, InnerType newValue) {
        }

        public void beforeChange(InnerType oldValue, InnerType newValue) {
        }

        private RunnableDispatcher dispatcher;
        private List<ValueListener<InnerType>> group;
    }
}
