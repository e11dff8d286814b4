package com.meituan.android.edfu.cardscanner.presenter;

public interface CaptureTarget {

    /**
     * Has no methods of its own. BitmapCaptureCallback casts it to MaskDrawer.MaskDrawListener.
     */
    interface CaptureListener {

    }

}
