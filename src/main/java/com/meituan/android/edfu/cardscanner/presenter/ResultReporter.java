/*
 * Recognition callback that records one total-time metric for each result and then hands the
 * result to the presenter's view. The metric's value is the time since the presenter's startTime,
 * tagged with a success flag and the configured detect capability.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;

import java.util.HashMap;

public final class ResultReporter implements RecognizeCallback {

    public final CardPresenter presenter;

    public ResultReporter(CardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
        HashMap<String, String> map = new HashMap<>();
        // Success is flagged only for code 0. Code 0 gives "1", while codes such as -1, 101 or
        // 1009 give "0".
        map.put("SUCCEED", String.valueOf(result.code == 0 ? 1 : 0));
        map.put("DETECT_CAPABILITY", String.valueOf(CardScanner.getInstance().config.capability));
        MonitorReporter.getInstance()
                .reportFloatWithExtras("cardscanner_total_time", System.currentTimeMillis() - presenter.startTime, map);

        // The view is called after the metric is reported, so an exception thrown by the view
        // cannot stop the report.
        presenter.view.onRecognized(result);
    }
}
