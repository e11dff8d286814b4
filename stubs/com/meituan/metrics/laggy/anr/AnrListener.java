/** Stand-in for the metrics SDK's ANR listener: told of each ANR the ANR manager reports. */
package com.meituan.metrics.laggy.anr;

import com.meituan.metrics.laggy.StackInfo;
import com.meituan.metrics.laggy.anr.model.AnrTrigger;

import java.util.List;

import org.json.JSONObject;

public interface AnrListener {
    void onAnrEvent(long timestamp, String mainThread, List<StackInfo> stacks, AnrTrigger trigger, JSONObject extra);
}
