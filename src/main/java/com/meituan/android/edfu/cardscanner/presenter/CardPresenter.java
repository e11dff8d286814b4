/*
 * Base for the scanner presenters, holding the activity, the camera view, the start time, the
 * detector mode and the mask view of type T that results go to. The constructor creates a
 * DetectorProcessor for the given mode, and stop() releases it, so an override of stop() must call
 * super.stop(). closePage() reports error 1007 through the CardScanner singleton and then finishes
 * the activity on the UI thread.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.DetectorProcessor;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.utils.Logger;

public abstract class CardPresenter <T extends MaskView> {

    public final String tag = getClass().getSimpleName();

    public EdfuCameraView cameraView;

    /**
     * Millisecond time from System.currentTimeMillis(), the base that subclasses and
     * ResultReporter subtract from the current time for the ready and total-time reports.
     */
    public long startTime;

    public FragmentActivity activity;

    public DetectorProcessor detector;

    /**
     * The constructor leaves this null, and it must be set before frames or results arrive,
     * because FrameProcessor, ResultReporter and CardScanPresenter dereference it.
     */
    public T view;

    public int detectorMode;

    public CardPresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectorMode, long startTime) {
        this.cameraView = cameraView;

        this.activity = activity;
        this.detectorMode = detectorMode;
        this.startTime = startTime;
        detector = new DetectorProcessor(detectorMode);
    }

    public final void closePage() {
        Logger.debug(tag, "close page");
        // notify the caller that the page was closed
        CardScanner.getInstance().deliverError(1007, ErrorMessages.getMessage(1007));
        // finish() goes through runOnUiThread so closePage() can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.finish();
            }
        });
    }

    public void stop() {
        detector.release();
    }
}
