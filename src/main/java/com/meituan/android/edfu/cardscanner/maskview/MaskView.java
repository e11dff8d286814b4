package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * Camera mask contract. onRecognized receives each recognition result.
 */
public interface MaskView {

    void onRecognized(RecognizeResult result);

    void show();

    void hide();

    View getView();

    /** Told of every key press on the page before back is handled; a mask that reacts to keys overrides it. */
    default void onKeyEvent() {
    }
}
