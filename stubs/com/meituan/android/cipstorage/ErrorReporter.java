/** Stand-in for the maker's storage SDK: the host's reporter of storage events. */
package com.meituan.android.cipstorage;

public interface ErrorReporter {
    void report();
}
