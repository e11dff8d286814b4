/*
 * Report callback that rewrites three timestamp fields of an outgoing JSON record, keys "15", "23"
 * and "22", in place. Each is changed from epoch milliseconds into a formatted date-time string.
 */
package com.meituan.metrics.common;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsReporter;
import com.meituan.metrics.util.TimeUtil;

import org.json.JSONObject;

public final class BeforeReportFormatter implements MetricsReporter.ReportCallback {
    // 上报前把时间戳字段替换为格式化后的时间
    @Override
    public final void beforeReport(JSONObject data) {
        try {
            String firstKey = String.valueOf(15);
            String secondKey = String.valueOf(23);
            String thirdKey = String.valueOf(22);
            // optLong gives -1 for a missing or non-numeric value, and such keys are left
            // unchanged; a stored -1 is also left as it is.
            long firstTime = data.optLong(firstKey, -1L);
            long secondTime = data.optLong(secondKey, -1L);
            long thirdTime = data.optLong(thirdKey, -1L);
            if (firstTime != -1) {
                String formatDateTime = TimeUtil.formatDateTime(firstTime);
                data.remove(firstKey);
                data.put(firstKey, formatDateTime);
            }
            if (secondTime != -1) {
                String formatDateTime2 = TimeUtil.formatDateTime(secondTime);
                data.remove(String.valueOf(23));
                data.put(secondKey, formatDateTime2);
            }
            if (thirdTime != -1) {
                String formatDateTime3 = TimeUtil.formatDateTime(thirdTime);
                data.remove(String.valueOf(22));
                data.put(thirdKey, formatDateTime3);
            }
        } catch (Throwable th) {
            // A throw stops processing at that key, so earlier keys stay formatted and later ones
            // stay numeric; the error is only logged.
            MetricsLog.debug("Metrics.BgExp", "beforeReport exception " + th.getMessage());
        }
    }
}
