/*
 * Keeps a key-to-value map and reports each put and remove to listeners grouped under arbitrary
 * keys. Each change fires its before callback on all listeners, applies the change, then calls the
 * after callback and onMapChanged(map) on each listener. Replacing a key runs a full remove cycle
 * before the put cycle.
 */
package tv.athena.live.streambase.observables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 可观察Map容器
 */
public class ObservableMap<KeyType, ValueType> {

    private HashMap<KeyType, ValueType> map;
    private HashMap<Object, ArrayList<MapListener<KeyType, ValueType>>> listeners;

    public ObservableMap() {
        map = new HashMap<>();
        listeners = new HashMap<>();
    }

    //迭代处理Listener列表:
    private void forEachListener(MapVisitor<KeyType, ValueType> visitor) {
        // Listeners are copied first, so adding or removing listeners inside a callback leaves the
        // running pass unchanged.
        ArrayList<MapListener<KeyType, ValueType>> snapshot = new ArrayList<>();
        for (ArrayList<MapListener<KeyType, ValueType>> list : listeners.values()) {
            snapshot.addAll(list);
        }
        for (MapListener<KeyType, ValueType> listener : snapshot) {
            visitor.apply(listener);
        }
    }

    public int size() {
        return map.size();
    }

    /**
     * keys() and values() are live views of the backing map; changes made through them notify no
     * listener.
     */
    public Set<KeyType> keys() {
        return map.keySet();
    }

    public Collection<ValueType> values() {
        return map.values();
    }

    public void put(final KeyType key, final ValueType value) {
        // Replacing a key fires beforeRemove, afterRemove and onMapChanged for the old value, then
        // the put callbacks, so onMapChanged runs twice.
        if (map.containsKey(key)) remove(key);
        forEachListener(new MapVisitor<KeyType, ValueType>() {
            @Override
            public void apply(MapListener<KeyType, ValueType> listener) {
                listener.beforePut(key, value);
            }
        });
        map.put(key, value);
        forEachListener(new MapVisitor<KeyType, ValueType>() {
            @Override
            public void apply(MapListener<KeyType, ValueType> listener) {
                listener.afterPut(key, value);
                listener.onMapChanged(map);
            }
        });
    }

    public ValueType get(KeyType key) {
        return map.get(key);
    }

    /**
     * Tests for a non-null value, so a key mapped to null reports false.
     */
    public Boolean containsKey(KeyType key) {
        return map.get(key) != null;
    }

    /**
     * Fires callbacks even for an absent key, passing a null oldValue.
     */
    public void remove(final KeyType key) {
        final ValueType oldValue = map.get(key);
        forEachListener(new MapVisitor<KeyType, ValueType>() {
            @Override
            public void apply(MapListener<KeyType, ValueType> listener) {
                listener.beforeRemove(key, oldValue);
            }
        });
        map.remove(key);
        forEachListener(new MapVisitor<KeyType, ValueType>() {
            @Override
            public void apply(MapListener<KeyType, ValueType> listener) {
                listener.afterRemove(key, oldValue);
                listener.onMapChanged(map);
            }
        });
    }

    public void clear() {
        // Keys are copied to an array because remove() changes the map during the loop; each key
        // gets its own event cycle.
        Object[] keys = map.keySet().toArray();
        for (Object key : keys) {
            remove((KeyType) key);
        }
    }

    /**
     * A true trigger sends onMapChanged to this listener only; a null trigger throws on unboxing.
     */
    public void addListener(Object group, Boolean trigger, MapListener<KeyType, ValueType> listener) {
        ArrayList<MapListener<KeyType, ValueType>> list = listeners.get(group);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(group, list);
        }
        list.add(listener);

        if (trigger) {
            listener.onMapChanged(map);
        }
    }

    public void removeListeners(Object group) {
        listeners.remove(group);
    }

    public static abstract class MapListener<InnerKey, InnerValue> {

        public void beforePut(InnerKey key, InnerValue value) {
        }

        public void afterPut(InnerKey key, InnerValue value) {
        }

        public void beforeRemove(InnerKey key, InnerValue value) {
        }

        public void afterRemove(InnerKey key, InnerValue value) {
        }

        public void onMapChanged(Map<InnerKey, InnerValue> map) {
        }
    }

    private interface MapVisitor<InnerKey, InnerValue> {
        void apply(MapListener<InnerKey, InnerValue> listener);
    }
}
