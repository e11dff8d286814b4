/*
 * Declares one no-argument error callback for implementers to supply.
 */
package com.meituan.android.mtc.log;

public interface ErrorLogger {
    void error();
}
