package com.meituan.android.common.locate.fusionlocation.utils;

import java.util.ArrayList;

/** Stand-in for the maker's locate SDK fusion ring buffer: the newest entries up to a capacity, oldest first. */
public final class RingBuffer<T> {
    private final int capacity;
    private final ArrayList<T> items;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList<>(capacity);
    }

    /** Appends the entry; when full, the oldest entry is dropped. */
    public synchronized void add(T item) {
        if (items.size() >= capacity) {
            items.remove(0);
        }
        items.add(item);
    }

    public synchronized T get(int index) {
        return items.get(index);
    }

    public synchronized T removeFirst() {
        return items.remove(0);
    }

    public synchronized int size() {
        return items.size();
    }
}
