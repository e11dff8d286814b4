/** Stand-in for the maker's risk-verification SDK: a piece of work its scheduler runs later. */
package com.meituan.android.yoda.asynchronous;

public interface AsyncWork {
    void work();
}
