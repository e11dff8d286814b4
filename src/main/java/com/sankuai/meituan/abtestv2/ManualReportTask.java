/*
 * Reports one manual exposure, with identification and strategy content, through Babel with tag
 * "abtest_manual_report". It first marks the test key in ABTestReporter.reportedTestKeys so that
 * the key is skipped later.
 */
package com.sankuai.meituan.abtestv2;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Set;

public final class ManualReportTask implements Runnable {
    public final String testKey;
    public final String identification;
    public final String strategies;
    public final String cityId;
    public final String app;

    public ManualReportTask(String testKey, String identification, String strategies) {
        this.testKey = testKey;
        this.identification = identification;
        this.strategies = strategies;
        // The only constructor sets cityId and app to null, so those report fields are always
        // null.
        this.cityId = null;
        this.app = null;
    }

    @Override
    public final void run() {
        String testKey = this.testKey;
        String identification = this.identification;
        String strategies = this.strategies;
        String cityId = this.cityId;
        String app = this.app;

        Set<String> reportedTestKeys = ABTestReporter.reportedTestKeys;
        // The check and the add run on the single monitor thread, so queued duplicates for the
        // same key send only once.
        if(!reportedTestKeys.contains(testKey)) {
            reportedTestKeys.add(testKey);
            HashMap<String, Object> strategiesSet = new HashMap<>();
            strategiesSet.put("abtest_cityid", cityId);
            strategiesSet.put("abtest_strategies", strategies);
            strategiesSet.put("abtest_app", app);
            strategiesSet.put("abtest_identification", identification);
            com.meituan.android.common.babel.Babel.report(new Log.Builder("1")
                    .tag("abtest_manual_report")
                    .optional(strategiesSet)
                    .reportChannel("hcl0")
                    .lv4LocalStatus(true)
                    .build());
        }
    }
}
