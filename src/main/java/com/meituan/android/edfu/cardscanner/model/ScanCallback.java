/*
 * Lets a listener learn that a scan ended, and whether the scanner is ready.
 */
package com.meituan.android.edfu.cardscanner.model;

public interface ScanCallback {

    void onScanEnd();

    void onReady(boolean isReady);

}
