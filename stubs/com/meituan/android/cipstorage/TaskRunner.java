/** Stand-in for the maker's storage SDK: runs the storage's background tasks. */
package com.meituan.android.cipstorage;

public interface TaskRunner {
    void submit(Runnable task);
}
