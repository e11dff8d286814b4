/*
 * One no-argument callback that signals some work has finished.
 */
package com.meituan.android.yoda.interfaces;

public interface SimpleCallback {

    void onComplete();
}
