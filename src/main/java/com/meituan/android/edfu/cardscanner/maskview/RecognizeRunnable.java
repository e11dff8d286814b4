package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.ResultReporter;
import com.meituan.android.edfu.utils.Logger;

/**
 * Starts recognition of the captured bitmap. The result returns to the presenter, which must be a
 * CardPresenter, through RecognizeCallback.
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
        CardPresenter basePresenter = (CardPresenter) maskView.presenter;
        basePresenter.detector.startRecognize(bitmap, new ResultReporter(basePresenter));
        maskView.bitmapLoader.c();
    }
}
