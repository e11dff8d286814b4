/*
 * Callback with a single no-argument hook invoked when something fails.
 */
package com.meituan.msi.context;

public interface FailureCallback {
    void onFail();
}
