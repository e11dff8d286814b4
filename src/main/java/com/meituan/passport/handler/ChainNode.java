/*
 * Singly linked chain of nodes in which each node points to its next. ChainBuilder appends nodes
 * in order, keeping head for the caller to start from and tail for constant-time appends.
 */
package com.meituan.passport.handler;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ChainNode<T extends ChainNode> {
    public T next;

    public static final class ChainBuilder<P extends ChainNode> {
        public P head;
        public ChainNode tail;

        private ChainBuilder() {
        }

        public static <K extends ChainNode> ChainBuilder<K> create() {
            return new ChainBuilder<>();
        }

        /**
         * The first append sets both head and tail, and later appends link from the current tail,
         * so nodes run in append order. The method returns this so that appends can be chained.
         */
        public final ChainBuilder<P> append(P p) {
            if (this.head == null) {
                this.head = p;
                this.tail = p;
            } else {
                this.tail.next = p;
                this.tail = p;
            }
            return this;
        }
    }
}
