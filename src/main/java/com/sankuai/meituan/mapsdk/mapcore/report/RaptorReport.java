/*
 * Holds the string and float parameters of one metric report plus a sampling weight, which
 * ReportFillTask passes to DataCollector.reportSampled; weight defaults to 1.0.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.Map;

public final class RaptorReport {

    public Map<String, String> stringParams;

    public Map<String, Float> floatParams;

    public final double weight;

    public RaptorReport(Map<String, String> stringParams, Map<String, Float> floatParams) {
        this.stringParams = stringParams;
        this.floatParams = floatParams;
        this.weight = 1.0D;
    }

    public RaptorReport(Map<String, String> stringParams, Map<String, Float> floatParams, double weight) {
        this.stringParams = stringParams;
        this.floatParams = floatParams;
        this.weight = weight;
    }
}
