package com.meituan.android.common.horn2.storage;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Weak value cache that lets multiple threads reuse already created values. Entries whose
 * values have been collected are removed when the cache is purged.
 */
public final class WeakValueCache<K, V> {
    /**
     * Map from the key to the reference, the reference should contain key as well, so we can use
     * {@code get(key) = ref.get()} to get the computed value.
     */
    @GuardedBy("this")
    public final HashMap<K, WeakReference<V>> refs = new HashMap<>();

    /**
     * List of references, used to purge {@link #refs} when the value gets collected.
     */
    public final ReferenceQueue<V> queue = new ReferenceQueue<>();

    /**
     * Carries the key so purgeCleared can find the map entry from a dequeued reference.
     */
    public final class KeyedWeakReference extends WeakReference<V> {
        public final K key;

        public KeyedWeakReference(K key, V value, ReferenceQueue<? super V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    /**
     * Cleans up all the cleared references from {@link #refs}; polling the queue does not block.
     */
    public final void purgeCleared() {
        Reference<? extends V> ref;
        while ((ref = queue.poll()) != null) {
            final KeyedWeakReference kef = (KeyedWeakReference) ref;
            synchronized (this) {
                // Removes only if the map still holds this same reference, so a newer value stored
                // under the key is kept.
                if (refs.get(kef.key) == ref) {
                    refs.remove(kef.key);
                }
            }
        }
    }

    /**
     * Gets the cached value, or null if the value is not in cache.
     */
    @Nullable public final V get(K key) {
        // Even after purging, this can return null for a value collected but not yet enqueued.
        purgeCleared();
        synchronized (this) {
            final Reference<V> ref = refs.get(key);
            return ref != null ? ref.get() : null;
        }
    }
}
