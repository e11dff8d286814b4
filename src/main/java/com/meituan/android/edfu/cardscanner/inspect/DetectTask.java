/*
 * Receives per-stage timing callbacks and reports each positive cost as a float metric, with the
 * metric key chosen by the stage code.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.Keep;

import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.utils.Logger;

public class DetectTask {

    @Keep
    public void onStateChange(int state, int cost) {
        // Costs of zero or below are dropped before logging; state codes other than 0, 1 and 2 are
        // logged but not reported.
        if (cost <= 0) {
            return;
        }
        Logger.log("DetectTask", "onStateChange code: " + state + " cost: " + cost);
        switch (state) {
            case 0:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_detect_time", cost);
                break;
            case 1:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_reflect_time", cost);
                break;
            case 2:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_blur_time", cost);
                break;
        }
    }
}
