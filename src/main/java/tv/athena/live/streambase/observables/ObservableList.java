/*
 * Holds an ordered list of values and reports each add, insert and remove to listeners grouped
 * under arbitrary keys. Every change fires its before callback on all listeners, changes the
 * backing list, then calls the after callback and onListChanged(false, values) on each listener in
 * turn. Listeners can only be removed a whole group at a time.
 */
package tv.athena.live.streambase.observables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可观察列表
 */

public class ObservableList<ValueType> {

    private final List<ValueType> values = new ArrayList<>();
    /**
     * Maps each group key to its listeners; being a HashMap, groups are visited in no fixed order,
     * while listeners within one group run in the order they were added.
     */
    private final HashMap<Object, ArrayList<ListListener<ValueType>>> listeners = new HashMap<>();

    private void forEachListener(ListVisitor<ValueType> visitor) {
        for (ArrayList<ListListener<ValueType>> list : listeners.values()) {
            for (ListListener<ValueType> listener : list) {
                visitor.apply(listener);
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it notify no listener.
     */
    public List<ValueType> getValues() {
        return values;
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void add(final ValueType value) {
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.beforeAdd(value);
            }
        });
        values.add(value);
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.afterAdd(value);
                listener.onListChanged(false, values);
            }
        });
    }


    /**
     * pos must lie in 0..size() as ArrayList.add(int, E) requires; an out-of-range pos throws only
     * after beforeAdd has run on every listener.
     */
    public void insert(int pos, final ValueType value) {
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.beforeAdd(value);
            }
        });
        values.add(pos, value);
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.afterAdd(value);
                listener.onListChanged(false, values);
            }
        });
    }


    /**
     * Removes only the first element that is equal by equals; an absent value fires no callback.
     */
    public void remove(final ValueType value) {
        if (!values.contains(value)) return;
        removeAt(values.indexOf(value));
    }

    /**
     * Reading the element first means an invalid index throws before any listener runs, and the
     * after callbacks still get the removed value.
     */
    public void removeAt(int index) {
        final ValueType value = values.get(index);
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.beforeRemove(value);
            }
        });
        values.remove(index);
        forEachListener(new ListVisitor<ValueType>() {
            @Override
            public void apply(ListListener<ValueType> listener) {
                listener.afterRemove(value);
                listener.onListChanged(false, values);
            }
        });
    }

    public ValueType get(int index) {
        return values.get(index);
    }

    /**
     * Removes from the head one element at a time, so each gets a full event cycle; clearing three
     * values calls onListChanged three times on each listener.
     */
    public void clear() {
        while (!values.isEmpty()) remove(values.get(0));
    }

    public Boolean contains(ValueType value) {
        return values.contains(value);
    }

    /**
     * The group's list is created on first use, and a listener added twice is called twice per
     * event. A true trigger sends onListChanged(true, values) to this listener alone; a null
     * trigger throws on unboxing.
     */
    public void addListener(Object group, Boolean trigger, ListListener<ValueType> listener) {
        ArrayList<ListListener<ValueType>> list = listeners.get(group);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(group, list);
        }
        list.add(listener);
        if (trigger) {
            listener.onListChanged(true, values);
        }
    }


    public void removeListeners(Object group) {
        listeners.remove(group);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Counts groups, not listeners; an empty list with one group prints as (ObservableList[1]
        // <empty> ), and several values start on a new line.
        builder.append("(ObservableList[")
                .append(listeners.size()).append("]");
        if (values.size() == 0) builder.append(" <empty> ");
        else if (values.size() > 1) builder.append("\n");
        for (ValueType value : values) {
            builder.append(value);
            builder.append("\n");
        }
        builder.append(")");
        return builder.toString();
    }


    /**
     * Every callback has an empty body, so subclasses override only the events they need.
     */
    public static abstract class ListListener<InnerValue> {

        public void beforeAdd(InnerValue value) {
        }

        public void afterAdd(InnerValue value) {
        }

        public void beforeRemove(InnerValue value) {
        }

        public void afterRemove(InnerValue value) {
        }

        public void onListChanged(boolean isTrigger, List<InnerValue> values) {
        }
    }

    private interface ListVisitor<InnerValue> {
        void apply(ListListener<InnerValue> listener);
    }
}
