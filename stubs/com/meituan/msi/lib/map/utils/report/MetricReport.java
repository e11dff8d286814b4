// Stand-in for the msi map library's metric message (not in the sources): the tags and the metric values that DataCollector sends.
package com.meituan.msi.lib.map.utils.report;

import java.util.Map;

public class MetricReport {

    public Map<String, String> tags;

    public Map<String, Float> metrics;
}
