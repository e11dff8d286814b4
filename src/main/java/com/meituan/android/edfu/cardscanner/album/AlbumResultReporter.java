/*
 * Wraps another RecognizeCallback: each result first produces a cardscanner_total_time metric,
 * then goes unchanged to nextCallback when one is set.
 */
package com.meituan.android.edfu.cardscanner.album;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;

import java.util.HashMap;

public final class AlbumResultReporter implements RecognizeCallback {

    public final AlbumPresenterImpl presenter;
    public final RecognizeCallback   nextCallback;

    public AlbumResultReporter(AlbumPresenterImpl presenter, RecognizeCallback nextCallback) {
        this.presenter = presenter;
        this.nextCallback = nextCallback;
    }

    @Override
    public void onRecognized(RecognizeResult result) {
        int code = result.code;
        // 上报识别总耗时
        HashMap<String, String> tags = new HashMap<>();
        // SUCCEED is 1 only when the result code is 0, otherwise 0.
        tags.put("SUCCEED", String.valueOf(code == 0 ? 1 : 0));
        // Reads the scanner's active config, so CardScanJsHandler.exec must have stored one before
        // results arrive.
        tags.put("DETECT_CAPABILITY", String.valueOf(CardScanner.getInstance().config.capability));
        // Duration is now minus the presenter's start time; e.g. a start of 1000 and a result at
        // 3500 reports 2500 ms.
        MonitorReporter.getInstance()
                .reportFloatWithExtras("cardscanner_total_time", System.currentTimeMillis() - this.presenter.startTime, tags);
        if (this.nextCallback != null) {
            this.nextCallback.onRecognized(result);
        }
    }

}
