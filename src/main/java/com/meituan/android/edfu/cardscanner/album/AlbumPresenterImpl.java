/*
 * Holds the album page's activity, a DetectorProcessor built from the factory ID, and the start
 * time that AlbumResultReporter subtracts to report total duration. close() reports cancellation
 * to CardScanner and then finishes the activity on the UI thread.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.app.Activity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.DetectorProcessor;
import com.meituan.android.edfu.utils.Logger;

public final class AlbumPresenterImpl implements AlbumPresenter {

    public final Activity          activity;
    public final DetectorProcessor detector;
    public final long startTime;

    public AlbumPresenterImpl(final Activity activity, int factoryID, final long startTime) {
        this.activity = activity;
        this.detector = new DetectorProcessor(factoryID);
        this.startTime = startTime;
    }

    public void close() {
        Logger.info("AlbumPresenterImp", "close page");

        // Code 1007 is the code IdCardJsAdapter maps to result code 3, meaning cancelled.
        CardScanner.getInstance().deliverError(1007,
                ErrorMessages.getMessage(1007));
        // runOnUiThread lets close be called from any thread; the error is delivered before the
        // finish is queued.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbumPresenterImpl.this.activity.finish();
            }
        });
    }

}
