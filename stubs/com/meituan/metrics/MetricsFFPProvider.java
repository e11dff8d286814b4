/** Stand-in for the maker's metrics SDK: the first-frame (FFP) data provider that the service loader maps to weaver's MetricsFFPImpl. */
package com.meituan.metrics;

import android.app.Activity;

import java.util.Map;

public interface MetricsFFPProvider {
    Map<String, Object> getRefPageInfo(long time);

    Map<String, Object> getActivityFFPData(Activity activity);
}
