/** Stand-in for the maker's risk-verification SDK: a piece of work its scheduler runs after a delay. */
package com.meituan.android.yoda.asynchronous;

public interface DelayedWork {
    void work();
}
