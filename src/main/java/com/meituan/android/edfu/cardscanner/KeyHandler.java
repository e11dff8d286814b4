/*
 * Lets a fragment consume key presses before CardScannerActivity handles them.
 */
package com.meituan.android.edfu.cardscanner;

import android.view.KeyEvent;

public interface KeyHandler {
    /**
     * Return true when the key is consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
