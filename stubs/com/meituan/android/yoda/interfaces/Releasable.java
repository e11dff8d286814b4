/** Stand-in for the maker's risk-verification SDK: something that frees its resources when a page switches away. */
package com.meituan.android.yoda.interfaces;

public interface Releasable {
    void release();
}
