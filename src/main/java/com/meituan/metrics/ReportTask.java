/*
 * Runnable scheduled by MetricsReporter. It lets the callback finish the payload, converts the
 * payload to a map and sends it as a Babel log under a fixed tag. Any failure, including a null
 * payload, is logged and dropped.
 */
package com.meituan.metrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.MetricsLog;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public final class ReportTask implements Runnable {
    public final MetricsReporter.ReportCallback callback;
    public final JSONObject payload;
    public final String tag;

    public ReportTask(MetricsReporter.ReportCallback callback, JSONObject payload) {
        this.callback = callback;
        this.payload = payload;
        // Every task uses this tag, spelled as it stands, so all these reports share one name.
        this.tag = "backgroud_termination_exception";
    }

    @Override
    public void run() {
        try {
            // A non-null callback may edit payload before serialization.
            if (callback != null) {
                callback.beforeReport(payload);
            }

            String message = payload.toString();
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // The round trip through Gson turns the JSON into a Map for the log's optional fields;
            // JSON numbers come back as Double.
            Map<String, Object> parameters = gson.fromJson(message, type);
            Log.Builder builder = new Log.Builder("");
            builder.tag(tag);
            builder.lv4LocalStatus(true);
            builder.optional(parameters);
            builder.generalChannelStatus(true);
            Babel.report(builder.build());

            // The sent message is logged at error level, while failures are logged only at debug.
            MetricsLog.errorFormatted("Metrics.BgExp", "report success: %s", message);
        } catch (Throwable e) {
            MetricsLog.debug("Metrics.BgExp", "report exception " + e.getMessage());
        }
    }
}
