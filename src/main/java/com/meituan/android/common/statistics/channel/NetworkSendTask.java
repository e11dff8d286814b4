/*
 * Sends one prepared event JSON to the report endpoint. The URL comes from the extra-parameter
 * provider, with a fixed fallback address when the provider is missing or gives an empty value.
 * The body is encoded with the dictionary codec when the event's lx_dict flag is true and as plain
 * JSON text otherwise, and the exception handler discards any failure.
 */
package com.meituan.android.common.statistics.channel;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.AbsExtraParameter;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.CodecUtils;

import org.json.JSONObject;

public final class NetworkSendTask implements Runnable {
    public final JSONObject eventJson;

    public NetworkSendTask(JSONObject eventJson) {
        this.eventJson = eventJson;
    }

    @Override
    public final void run() {
        try {
            AbsExtraParameter extraParam = Statistics.getExtraParameter();
            String reportUrl = extraParam != null ? extraParam.getHReportUrl() : "";
            if (TextUtils.isEmpty(reportUrl)) {
                reportUrl = "https://report.example";
            }

            String jsonText;
            // optBoolean returns false when lx_dict is absent, so events that skipped dictionary
            // preparation are sent as plain JSON.
            if (eventJson.optBoolean("lx_dict")) {
                jsonText = CodecUtils.toDictString(eventJson);
            } else {
                jsonText = eventJson.toString();
            }

            NetworkController.sendQuickReport(
                    reportUrl,
                    jsonText
            );

        } catch (Exception e) {
        }
    }
}
