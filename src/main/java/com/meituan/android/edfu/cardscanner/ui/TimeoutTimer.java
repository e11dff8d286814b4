/*
 * Count-down timer that switches the scan to photo mode when time runs out. onTick does nothing,
 * so only the end of the countdown matters.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.os.CountDownTimer;

import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.utils.Logger;

public final class TimeoutTimer extends CountDownTimer {
    public TimeoutListener listener;

    /**
     * Declares no methods. onFinish depends on the implementation being a CardScanPresenter.
     */
    public interface TimeoutListener {
    }

    public TimeoutTimer(long millisInFuture, long countDownInterval, TimeoutListener listener2) {
        super(millisInFuture, countDownInterval);
        this.listener = listener2;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        if (this.listener != null) {
            TimeoutListener timeoutListener = this.listener;
            // The listener is cast to CardScanPresenter, so it must be one. On timeout the timer
            // logs, sets recognizing and calls switchToPhotoMode on the presenter.
            Logger.log(((CardScanPresenter) timeoutListener).tag, "timeout");
            ((CardScanPresenter) timeoutListener).recognizing = true;
            ((CardScanPresenter) timeoutListener).switchToPhotoMode();
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }
}
