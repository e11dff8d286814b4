/*
 * Receives render-engine log callbacks, decides which alarms to handle, and hands them to a
 * background task that formats and sends them to the SDK's reporting channels. onAlarmRecord
 * filters on the calling thread, using the upload level from MapConfig's debug info. It then
 * queues an AlarmReportTask on ExecutorHolder's executor, while onRecord ignores everything. The
 * task extracts a map key from the message text and routes errors to metrics or log reports by
 * event and code. Non-error records are reported only when the upload level allowed their
 * severity.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public final class RenderLogReporter extends LogRecord {

    /**
     * Plain records are dropped; only alarm records are handled.
     */
    @Override
    public final void onRecord(int severityIndex, int eventIndex, long code, String codeString) {
    }

    @Override
    public final void onAlarmRecord(final int severityIndex, final int eventIndex, final long code, final String codeString, final String msg) {
        MapConfig.MapDebugInfo mapDebugInfo = MapConfig.getMapDebugInfo(null);
        boolean reportToServer = false;
        if (mapDebugInfo != null) {
            // each decimal digit of the level enables one severity: error, warning, info, debug
            int level = mapDebugInfo.getRenderUploadLevel();
            // For example, a level of 1010 enables error and info uploads only. Any digit other
            // than 1 leaves its severity disabled.
            int errorLevel = level / 1000;
            int warnLevel = level % 1000 / 100;
            int infoLevel = level % 100 / 10;
            int debugLevel = level % 10;
            reportToServer = (errorLevel == 1 && severityIndex == LogRecord.EventSeverity.Error.ordinal()) ||
                    (warnLevel == 1 && severityIndex == LogRecord.EventSeverity.Warning.ordinal()) ||
                    (infoLevel == 1 && severityIndex == LogRecord.EventSeverity.Info.ordinal()) ||
                    (debugLevel == 1 && severityIndex == LogRecord.EventSeverity.Debug.ordinal());
        }
        // Tile events at Info or Error severity, and all Warning or Error records, are queued
        // regardless of the upload level.
        final boolean eventInIsError = (eventIndex == LogRecord.Event.Tile.ordinal())
                && (severityIndex == LogRecord.EventSeverity.Info.ordinal() || severityIndex == LogRecord.EventSeverity.Error.ordinal());
        boolean error = severityIndex == LogRecord.EventSeverity.Warning.ordinal() || severityIndex == LogRecord.EventSeverity.Error.ordinal();
        if (eventInIsError || error || reportToServer) {
            // The work runs off the calling thread, with every argument captured in the task's
            // final fields.
            ExecutorHolder.getExecutor().execute(new AlarmReportTask(severityIndex, eventIndex, code, codeString, msg, reportToServer));
        }
    }

    /**
     * Immutable snapshot of one alarm, processed on the executor thread.
     */
    public static final class AlarmReportTask implements Runnable {

        public final int severityIndex;
        public final int eventIndex;
        public final long code;
        public final String codeString;
        public final String message;
        public final boolean reportToServer;

        public AlarmReportTask(int severityIndex, int eventIndex, long code, String codeString, String message,
                               boolean reportToServer) {
            this.severityIndex = severityIndex;
            this.eventIndex = eventIndex;
            this.code = code;
            this.codeString = codeString;
            this.message = message;
            this.reportToServer = reportToServer;
        }

        @Override
        public final void run() {
            Context appContext = MapSdkInitializer.appContext;
            final String mapKey = findMapKey(message);
            // severityIndex and eventIndex are used as indexes into the enum values, so they must
            // be valid ordinals or this line throws.
            String msg = String.format(Locale.getDefault(), "severity:%s,event:%s,code:%s,codeString:%s,message:%s,renderVer:%s,mtdMapVer:%s,mapKey:%s",
                    LogRecord.EventSeverity.values()[severityIndex].name(), LogRecord.Event.values()[eventIndex],
                    code, codeString, message, "1.1235.506", "5.1235.403", mapKey);
            // Warnings are written to the debug log here. When reportToServer is set they also go
            // to ReportManager.report below.
            if (severityIndex == LogRecord.EventSeverity.Warning.ordinal()) {
                LogUtil.debug(msg);
            }
            // Errors with specific event and code combinations are each sent under their own
            // metric name. Code 1800001 instead sends a network metric through reportMetrics, but
            // only when ReportManager does not flag it as a duplicate for this key. Any other
            // error code is logged only when ExecutorHolder.shouldReport allows it for this key
            // with the 100000 argument.
            if (severityIndex == LogRecord.EventSeverity.Error.ordinal()) {
                if (eventIndex == LogRecord.Event.General.ordinal() && code == 1500002) {
                    ReportManager.logReport(Log.ERROR, appContext, 3, mapKey,
                            "onAlarmRecord", 3003L, msg, "MTMapAndroidMapsExceptionStatus", 1.0f);
                } else if (eventIndex == LogRecord.Event.Style.ordinal() && code == 1600001) {
                    ReportManager.logReport(Log.ERROR, appContext, 3, mapKey,
                            "onAlarmRecord", 2002L, msg, "MTMapAndroidOverlayExceptionStatus", 1.0f);
                } else if (code == 1700001) {
                    ReportManager.logReport(Log.ERROR, appContext, 3, mapKey,
                            "onAlarmRecord", code, msg, "MTMapRenderFailureStatus", 1.0f);
                } else if (code == 1800001) {
                    ExecutorService executor = ExecutorHolder.executorService;
                    if (!ReportManager.isDuplicateCode(1800001, mapKey)) {
                        int catAppId = MapsInitializer.getCatAppId();
                        java.util.HashMap<String, String> tags = new java.util.HashMap<>();
                        tags.put("mapKey", mapKey);
                        tags.put("mapVender", String.valueOf(3));
                        tags.put("appID", String.valueOf(catAppId));
                        tags.put("status", String.valueOf(1003));
                        java.util.HashMap<String, Float> fields = new java.util.HashMap<>();
                        fields.put("MTMapAndroidNetworkExceptionStatus", 1.0F);
                        ExecutorHolder.reportMetrics(tags, fields);
                    }
                } else if (ExecutorHolder.shouldReport(mapKey, 100000L)) {
                    ReportManager.logReport(Log.ERROR, appContext, 3, mapKey,
                            "onAlarmRecord", code, msg, null, 1.0f);
                }
            } else if (reportToServer) {
                // Non-error records reach the server only if the upload level enabled their
                // severity. The severity maps to the matching android.util.Log priority, with Info
                // as the fallback.
                int priority;
                if (severityIndex == LogRecord.EventSeverity.Debug.ordinal()) {
                    priority = Log.DEBUG;
                } else if (severityIndex == LogRecord.EventSeverity.Warning.ordinal()) {
                    priority = Log.WARN;
                } else {
                    priority = severityIndex == LogRecord.EventSeverity.Error.ordinal() ? Log.ERROR : Log.INFO;
                }
                ReportManager.report(priority, appContext, 3, mapKey,
                        "onAlarmRecord", (int) code, msg);
            }
        }

        /**
         * Takes the text after the marker "userURLParameters]:", parses it as an encoded query
         * string and returns its key parameter. For example, "...userURLParameters]:key=abc&x=1"
         * gives abc. Returns "no_key" when the message is null, lacks the marker, or has a missing
         * or empty key.
         */
        private String findMapKey(String originalString) {
            String mapKey = "no_key";
            if (originalString == null) {
                return mapKey;
            }
            String[] splits;
            try {
                splits = originalString.split("userURLParameters]:");
            } catch (Throwable t) {
                // A split failure is logged and reported under "no_key", and the default key is
                // returned.
                String errorContent = String.valueOf("throwable msg: " + t.getMessage() + "; " + "render log split error content:" + originalString);
                LogUtil.debug(errorContent);
                ReportManager.report(Log.ERROR, MapSdkInitializer.appContext, 3, "no_key",
                        "findMapKey", 667, errorContent);
                return mapKey;
            }
            // Only the segment right after the first marker is parsed; later segments are ignored.
            if (splits.length < 2) {
                return mapKey;
            }
            Uri uri = new Uri.Builder().encodedQuery(splits[1]).build();
            if (uri == null) {
                return mapKey;
            }
            mapKey = uri.getQueryParameter("key");
            mapKey = TextUtils.isEmpty(mapKey) ? "no_key" : mapKey;
            return mapKey;
        }
    }
}
