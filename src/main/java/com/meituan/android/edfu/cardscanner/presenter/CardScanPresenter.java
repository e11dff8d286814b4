/*
 * Presenter for the live scan page. It passes ScanCallback events on to the caller's callback,
 * reports the ready time, and decides what happens when the scanner is not ready. The volatile
 * recognizing and stopped flags are shared with FrameProcessor, which skips view resets while
 * either flag is set. stop() releases the detector, marks the presenter stopped and cancels the
 * timeout timer. On a not-ready signal the global enableAutoCapture setting chooses one of two
 * paths: switch the host fragment to photo mode, or hand the view a result with code -1.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ScanHost;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.fragment.CardFragment;
import com.meituan.android.edfu.cardscanner.fragment.RemoveViewRunnable;
import com.meituan.android.edfu.cardscanner.inspect.InspectPlaceholder;
import com.meituan.android.edfu.cardscanner.maskview.ResettableMaskView;
import com.meituan.android.edfu.cardscanner.model.ScanCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.cardscanner.ui.TimeoutTimer;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.utils.Logger;

public final class CardScanPresenter extends CardPresenter<ResettableMaskView> implements
        TimeoutTimer.TimeoutListener, ScanCallback {

    public final ScanCallback callback;

    /**
     * Both flags are read on every frame by FrameProcessor and are volatile, so a change made on
     * another thread is seen there.
     */
    public volatile boolean recognizing;

    public volatile boolean stopped;

    public final ScanHost host;

    public InspectPlaceholder inspector;

    /**
     * May be null, and stop() cancels it only when it is set.
     */
    public TimeoutTimer uiView;

    public CardScanPresenter(@NonNull FragmentActivity activity, @NonNull EdfuCameraView cameraView,
                             @NonNull ScanHost host, @NonNull ScanCallback callback, int detectorMode, long startTime) {
        super(activity, cameraView, detectorMode, startTime);

        this.callback = callback;
        this.host = host;
    }

    @Override
    public final void stop() {
        super.stop();
        // Set after the detector is released, so that FrameProcessor stops resetting the view from
        // the next frame on.
        stopped = true;

        if (null != uiView) {
            uiView.cancel();
        }
    }

    /**
     * Switches the host fragment from scan mode (0) to photo mode (1): pageModel becomes 1, a
     * RemoveViewRunnable is posted to its container, and one auto-switch is counted. The host must
     * be a CardFragment, otherwise the cast throws ClassCastException.
     */
    public final void switchToPhotoMode() {
        // 去拍照
        CardFragment fragment = (CardFragment) host;
        Logger.debug("CardFragment", "onModeChange, pre:0 ,current:1");
        fragment.pageModel = 1;
        fragment.container.post(new RemoveViewRunnable(fragment));
        MonitorReporter.getInstance().reportFloat("cardscanner_scan_autoswitch_to_photo_times", 1.0F);
    }

    @Override
    public final void onScanEnd() {
        // A null caller callback is skipped, but the ready handling below still runs.
        if (null != callback) {
            callback.onScanEnd();
        }
    }

    @Override
    public final void onReady(boolean isReady) {
        if (null != callback) {
            callback.onReady(isReady);
        }

        // The ready cost is the time since startTime. For example, startTime 1000 and a current
        // time of 1350 report 350 ms.
        if (isReady) {
            MonitorReporter.getInstance().reportFloat("cardscanner_page_readycost", System.currentTimeMillis() - startTime);
        } else {
            // When not ready and enableAutoCapture is on, the page falls back to photo capture.
            // Otherwise the view gets a failed result with code -1 and its message taken from
            // ErrorMessages.
            if (CardScanner.getInstance().config.enableAutoCapture) {
                switchToPhotoMode();
            } else {
                RecognizeResult result = new RecognizeResult();

                result.code = -1;
                result.message = ErrorMessages.getMessage(-1);

                view.onRecognized(result);
            }
        }
    }

}
