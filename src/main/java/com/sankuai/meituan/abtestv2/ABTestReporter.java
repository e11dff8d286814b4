/*
 * Sends A/B test monitoring events and manual exposure reports through Babel. reportEvent only
 * sends when ABTestConfig.monitorEnabled is set. reportManual checks its input, skips test keys
 * already reported, and queues a ManualReportTask on a single-thread executor. The
 * reportedTestKeys set is shared with ManualReportTask, which adds each key when it runs.
 */
package com.sankuai.meituan.abtestv2;

import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;
import com.sankuai.meituan.abtestv2.utils.ABTestLogger;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class ABTestReporter {
    public static final ExecutorService monitorExecutor = Jarvis.newSingleThreadExecutor("abtestv2_monitor", "abtestv2", 10L);
    /**
     * Lives as long as the process. Keys are added by ManualReportTask.run, so a test key already
     * reported is not reported again.
     */
    public static final Set<String> reportedTestKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void reportEvent(String event, Map<String, Object> map) {
        if (ABTestConfig.monitorEnabled) {
            com.meituan.android.common.babel.Babel.report(new Log.Builder((String) null).tag(event).optional(map).generalChannelStatus(true).build());
        }
    }

    public synchronized static void reportManual(String testKey, String identification, String strategies) {
        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(identification) || TextUtils.isEmpty(strategies)) {
            ABTestLogger.log("TestESMR", "reportManual 数据非法: data is null or empty ; testKey - " + testKey + "; identification - " + identification + "; uploadContent - " + strategies + "; cityId - " + ((String) null) + "; app - " + ((String) null));
            return;
        }
        // This check only avoids queuing. Several calls can queue before the first task runs, so
        // the task checks again.
        if (reportedTestKeys.contains(testKey)) {
            return;
        }
        monitorExecutor.execute(new ManualReportTask(testKey, identification, strategies));
    }
}
