/*
 * Adds page-level diagnostics to inner: every static extra, a data-count report on page-view and
 * quit events, a first-page-view flag, a session flag, and, on a launch start event, the pending
 * cache count, database size and gseq counters. All work in apply sits in one try block, so an
 * exception stops the remaining fields for that event without reaching the caller.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.cache.EventDbHelper;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.flowmanager.FlowManager;
import com.meituan.android.common.statistics.report.StatisticsCounter;
import com.meituan.android.common.statistics.session.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 添加额外字段、dc_cnt、page_create_first_pv 等到埋点数据 inner 中。
 */
public final class PageEventBuilder extends InnerDataBuilder {

    /**
     * Key-value pairs copied as-is into inner on every event. Keys must be Strings, or the cast in
     * apply throws and the rest of apply is skipped.
     */
    @NonNull
    public final HashMap extras = new HashMap<>();

    public static final class SingletonHolder {
        public static final PageEventBuilder INSTANCE = new PageEventBuilder();

        private SingletonHolder() {
        }
    }

    @Override
    public final boolean shouldApply() {
        return true;
    }

    @Override
    public final void apply(Context context, JSONObject eventData, JSONObject inner) {
        if(inner == null) return;
        try {
            Set<Map.Entry> entries = extras.entrySet();
            for (Map.Entry entry : entries) {
                inner.put((String) entry.getKey(), entry.getValue());
            }

            // A missing nm matches none of the event names checked below.
            String eventName = eventData.optString("nm");
            if (EventName.PAGE_VIEW.equals(eventName) || EventName.QUIT.equals(eventName)) {
                // buildReport may return null, and in that case dc_cnt is left out.
                JSONObject dcCnt = FlowManager.getInstance(context).buildReport();
                if (dcCnt != null) {
                    inner.put("dc_cnt", dcCnt);
                }
            }

            // The marker is always removed from the top level. It is copied to inner only when it
            // is an Integer on a page view whose isauto is 6.
            Object isPageFirstPv = eventData.remove("page_create_first_pv");
            boolean isFirst = isPageFirstPv instanceof Integer && EventName.PAGE_VIEW.equals(eventName) && eventData.optInt("isauto") == 6;
            if (isFirst) inner.put("page_create_first_pv", (int) isPageFirstPv);

            // The flag comes from SessionManager's shared holder and is written as true on any
            // event whenever it is set.
            if (SessionManager.Holder.INSTANCE.enabled) {
                inner.put("mipush_serviceIntent", true);
            }
            if (EventName.START.equals(eventName)) {
                boolean isLaunch = false;
                JSONObject labValue = eventData.optJSONObject("val_lab");
                if (labValue != null) {
                    JSONObject customInfo = labValue.optJSONObject("custom");
                    // A launch needs val_lab.custom.lx_launch to read 0. Because optInt defaults
                    // to 0, a custom object without lx_launch also counts as a launch.
                    isLaunch = customInfo != null && customInfo.optInt("lx_launch") == 0;
                }
                if (isLaunch) {
                    inner.put("cache_count", StatisticsCounter.pendingCount);
                    inner.put("db_size", EventDbHelper.getInstance(context).getDbSize());
                    // Unlike the other fields, the gseq counters go into val_lab rather than
                    // inner.
                    addGseqStats(context, eventData);
                }
            }
        } catch (Exception e) {
            // empty
        }
    }

    /**
     * Writes the gseq counters into val_lab.custom and creates both objects when they are missing.
     * Absent counters are written as 0. Nothing is written when collectGseqStats returns null.
     */
    public final void addGseqStats(Context context, JSONObject eventData) {
        try {
            JSONObject gseqStats = CatMonitor.CatMonitorHolder.instance.collectGseqStats(context);
            if (gseqStats == null) return;

            JSONObject labVal = eventData.optJSONObject("val_lab");
            if (labVal == null) {
                labVal = new JSONObject();
                eventData.put("val_lab", labVal);
            }

            JSONObject custom = labVal.optJSONObject("custom");
            if(custom == null) {
                custom = new JSONObject();
                labVal.put("custom", custom);
            }

            // These values overwrite any counters already stored under the same keys in custom.
            custom.put("apiGseq", gseqStats.optLong("apiGseq", 0L));
            custom.put("wGseq", gseqStats.optLong("wGseq", 0L));
            custom.put("rGseq", gseqStats.optLong("rGseq", 0L));
            custom.put("netGseq", gseqStats.optLong("netGseq", 0L));
            custom.put("successGseq", gseqStats.optLong("successGseq", 0L));
            custom.put("backlogSuccessGseq", gseqStats.optLong("backlogSuccessGseq", 0L));

        } catch (Exception e) {
            // empty
        }
    }

}
