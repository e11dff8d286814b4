/** Stand-in for the maker's risk-verification SDK: the latest behaviour entries, oldest dropped past its capacity. */
package com.meituan.android.yoda.model.behavior.collection;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class EntryQueue<T> extends ConcurrentLinkedQueue<T> {
    private final int capacity;

    public EntryQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T entry) {
        boolean added = super.add(entry);
        while (size() > capacity) {
            poll();
        }
        return added;
    }
}
