/*
 * Frame listener tied to a CardScanPresenter. For each camera frame it resets the presenter's mask
 * view unless a recognition is running or the presenter has stopped. Destruction is only logged.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.edfu.edfucamera.argorithm.FrameListener;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.utils.Logger;

public final class FrameProcessor extends FrameListener {

    public final CardScanPresenter presenter;

    public FrameProcessor(CardScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFrame(RawImage image) {

        // Both volatile flags are read fresh for each frame, and the view must be set by then or
        // reset() throws a NullPointerException.
        if (!presenter.recognizing && !presenter.stopped) {
            presenter.view.reset();
        }
    }

    @Override
    public final void onDestroy() {
        Logger.debug(presenter.tag, "processor destory");
    }
}
