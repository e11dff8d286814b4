/** Stand-in for the maker's multiprocess IPC SDK: the hook type run when IPC starts (no members are called). */
package com.android.meituan.multiprocess.init;

public interface InitCallback {
}
