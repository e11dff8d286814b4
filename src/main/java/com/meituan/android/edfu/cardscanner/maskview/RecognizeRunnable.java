package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.presenter.BasePresenter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.utils.Logger;

/**
 * Starts recognition of the captured bitmap. The result returns to the presenter, which must be a
 * BasePresenter, through RecognizeCallback.
 */
public final class RecognizeRunnable implements Runnable {

    public final AbstractMaskView maskView;
    public final Bitmap bitmap;

    public RecognizeRunnable(AbstractMaskView maskView, Bitmap bitmap) {
        this.maskView = maskView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Logger.log(maskView.tag, "start to recognize");
        BasePresenter basePresenter = (BasePresenter) maskView.presenter;
        basePresenter.recognizer.recognize(bitmap, new RecognizeCallback(basePresenter));
        maskView.bitmapLoader.c();
    }
}
