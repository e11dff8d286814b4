/*
 * LinkedList that caps its length: after add or addAll it drops elements from the head until the
 * size is at most maxSize, so the newest items are kept. With maxSize 3, adding 1 to 4 leaves [2,
 * 3, 4].
 */
package com.meituan.android.common.locate.util;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedList;

public final class BoundedList<E> extends LinkedList<E> {
    public final int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E val) {
        super.add(val);
        while (this.size() > maxSize) {
            this.remove();
        }
        // Returns true even when the new element was itself evicted, as happens with maxSize 0.
        return true;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        super.addAll(collection);
        while (this.size() > maxSize) {
            this.remove();
        }
        return true;
    }
}
