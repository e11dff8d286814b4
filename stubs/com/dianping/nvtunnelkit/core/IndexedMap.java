/** Stand-in for the maker's tunnel kit: a map that also keeps the reverse index (value to key). */
package com.dianping.nvtunnelkit.core;

import java.util.HashMap;
import java.util.Map;

public class IndexedMap<K, V> extends HashMap<K, V> {
    public final HashMap<V, K> byIndex = new HashMap<>();

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != null) byIndex.remove(old);
        byIndex.put(value, key);
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) put(e.getKey(), e.getValue());
    }

    @Override
    public V remove(Object key) {
        V old = super.remove(key);
        if (old != null) byIndex.remove(old);
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        byIndex.clear();
    }
}
