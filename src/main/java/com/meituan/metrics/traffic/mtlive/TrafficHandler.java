/*
 * Base of a chain of handlers for live-stream traffic checks. report asks the subclass's accept
 * whether the CheckContext triggers. On rejection it hands the same context to next; otherwise it
 * builds a trace of the stream records and sends it through Babel, then through EventReporter and
 * Logan. Handlers are linked by assigning next, and the first handler that accepts stops the
 * chain, because report does not forward after success.
 */
package com.meituan.metrics.traffic.mtlive;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.LogManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.sniffer.EventReporter;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.net.report.MetricsReportManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TrafficHandler {
    /**
     * The following handler, tried only when this one rejects; null ends the chain.
     */
    public TrafficHandler next;

    public final boolean report(@NonNull CheckContext context) {
        // The return value reflects only this handler: false is returned even when a later handler
        // accepted and reported.
        if (!accept(context)){
            if (next != null) {
                next.report(context);
            }
            return false;
        }
        try {
            Map<String, Object> optional = new HashMap<>();
            optional.put("reasonType", context.result.reasonType);
            JSONArray array = new JSONArray();
            // Records without a stream URL are left out of the trace, just as
            // NetStatTrafficHandler skips them when summing.
            for (TrafficRecord.StreamRecord record : (List<TrafficRecord.StreamRecord>) context.records) {
                if (record == null || TextUtils.isEmpty(record.streamUrl)) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("streamUrl", record.streamUrl);
                object.put("duration", record.duration);
                object.put("pageName", String.valueOf(ForegroundTracker.sessionPrefix));
                object.put("rate", record.rate);
                object.put("mobileBackgroundTotal", record.mobileBackgroundTotal);
                object.put("mobileSumTotal", record.mobileSumTotal);
                object.put("resolution", record.resolution);
                object.put("liveType", record.liveType);
                object.put("startTime", TimeUtil.formatTimeStamp(record.startTime));
                object.put("endTime",TimeUtil.formatTimeStamp(record.endTime));
                array.put(object);
            }
            optional.put("trace", array.toString());
            optional.put("mobileTotal", context.result.mobileTotal);
            optional.put("pageName", String.valueOf(ForegroundTracker.sessionPrefix));
            //bizname categoryid
            if (context.trafficRecord != null && context.trafficRecord.getBusiness() != null) {
                Objects.requireNonNull(context.trafficRecord.getBusiness());
                optional.put("bizName", null);
                Objects.requireNonNull(context.trafficRecord.getBusiness());
                optional.put("categoryId", null);
            }
            // The tag ends with the reason type, so each trigger reason is reported under its own
            // tag, with the result value as the metric value.
            Babel.log((new Log.Builder(""))
                    .optional(optional)
                    .lv4LocalStatus(true)
                    .reportChannel(MetricsReportManager.getInstance().reportChannel)
                    .tag("mobile.mtlivetraffic.trace" + context.result.reasonType)
                    .value(context.result.value)
                    .build());
        } catch (Throwable t) {
            if (LogManager.debug && "reportBabel is exception:" + t != null) {
                t.getMessage();
            }
        }
        // Runs even when the Babel report above threw, because that failure is caught.
        if (context.result != null) {
            EventReporter.report("metricx", "mtlive", context.result.reasonType, String.valueOf(context.result.mobileTotal), String.valueOf(context.records));
            Logan.w("直播电量监控排查Exception " + context.result.reasonType + "mtLives" +
                    context.records, 3);
            if (LogManager.debug) {
            }
        }
        return true;
    }

    public abstract boolean accept(@NonNull CheckContext context);
}
