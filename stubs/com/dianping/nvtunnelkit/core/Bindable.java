/** Stand-in for the maker's tunnel kit: a message that takes over the content of another of its kind. */
package com.dianping.nvtunnelkit.core;

public interface Bindable<T> {
    void copyFrom(T src);

    /** Takes over the content of msg, which must be of this kind. */
    @SuppressWarnings("unchecked")
    default void assign(Object msg) {
        copyFrom((T) msg);
    }
}
