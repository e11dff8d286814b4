package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

public interface CaptureTarget {

    /**
     * Gets the captured picture from BitmapCaptureCallback.
     */
    interface CaptureListener {
        void onCapture(Bitmap bitmap);
    }

}
