/** Stand-in for the maker's clipboard SDK callback: the outcome of one copy. */
package com.meituan.android.clipboard;

public interface ClipboardCallback {
    void onFail(int code, Exception e);

    void onSuccess();
}
