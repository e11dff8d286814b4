// Stand-in for the msi map library's Raptor report (not in the sources): a metric message built from the string tags and the float values.
package com.meituan.msi.lib.map.utils.report;

import java.util.Map;

public class Report extends MetricReport {

    public Report(Map<String, String> tags, Map<String, Float> metrics) {
        this.tags = tags;
        this.metrics = metrics;
    }
}
