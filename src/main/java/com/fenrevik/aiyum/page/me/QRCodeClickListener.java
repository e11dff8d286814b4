/*
 * Closes the QR code screen on tap by delegating to the activity's exitWithAnimation; it holds no
 * state of its own.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;

/**
 * 二维码点击事件监听器
 */
public final class QRCodeClickListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    
    public QRCodeClickListener(QRCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.exitWithAnimation();
    }
}
