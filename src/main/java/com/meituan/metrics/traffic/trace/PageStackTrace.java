/*
 * Collects page-stack strings, user actions and background markers, and keeps them in CIPStorage
 * per day and per process. markDone turns the trace on, installs a PageStackSink as the tracker's
 * sink and registers for background callbacks. The sink and onBackground add strings to
 * pendingStacks. saveTraceToStorage drains that queue into a 100-entry deque, newest first, and
 * writes it under today's date + "traffic_last_page_track" + process name through a Gson
 * serializer. fetchTraces reads those keys back for a date range and returns a JSON object that
 * maps each process name to an array of entries. onNameChanged removes stored keys containing the
 * given name.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.Serializer;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.kitefly.ErrorReporter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.traffic.TrafficConfigListener;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageStackTrace extends BaseTrafficTrace implements
        AppBus.BackgroundListener {

    public static final ErrorReporter errorReporter;
    /**
     * This queue is the handoff from the sink and onBackground to saveTraceToStorage, and it grows
     * until it is drained.
     */
    public final ConcurrentLinkedQueue<String> pendingStacks;
    public PageStackSink pageStackSink;
    /**
     * Capacity is 100, with the newest entry at the front; saveTraceToStorage evicts from the
     * back.
     */
    public final LinkedBlockingDeque<String> pageStackList;
    public final Gson gson;
    /**
     * Turns the deque into Gson JSON and back for CIPStorage; a parse failure is logged and yields
     * null instead of throwing.
     */
    public final Serializer storageSerializer;
    /** Set by markDone; until then nothing is queued or stored. */
    public volatile boolean enabled;

    static {
        errorReporter = new ErrorReporter("PageStackTrace", 1, 300000L);
    }

    public PageStackTrace() {
        super("pageStack");
        this.pendingStacks = new ConcurrentLinkedQueue<String>();
        this.pageStackList = new LinkedBlockingDeque<String>(100);
        this.gson = new Gson();
        this.storageSerializer = new Serializer() {
            @Override
            public Object deserializeFromString(final String s) {
                LinkedBlockingDeque<String> pageStackList = null;
                try {
                    pageStackList = (LinkedBlockingDeque<String>) PageStackTrace.this.gson.fromJson(s, new LinkedBlockingDequeTypeToken().getType());
                } catch (Throwable t) {
                    MetricsLog.errorFormatted("PageStackTrace", "deserializeFromString name:", PageStackTrace.this.name, "\uff0cerror:", t.getLocalizedMessage());
                }
                return pageStackList;
            }

            @Override
            public String serializeAsString(final Object value) {
                LinkedBlockingDeque pageStackList = (LinkedBlockingDeque) value;
                return PageStackTrace.this.gson.toJson(pageStackList);
            }
        };
    }

    @Override
    public final void markDone() {
        // Before this runs, saves drain the queue but write nothing, and background events are
        // ignored.
        this.enabled = true;
        this.pageStackSink = new PageStackSink(this);
        UserActionTracker.InstanceHolder.INSTANCE.sink = this.pageStackSink;
        ((AppBus.AppBusHolder) null).instance.addBackgroundListener(this, false);
    }

    @Override
    public final void onNameChanged(final String s) {
        // Removes every key in the page-traffic store that contains the given name and clears
        // channel files with the "metrics_page_traffic_" prefix; any failure is logged and
        // reported, not thrown.
        try {
            final Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
            final TrafficConfigListener instance = TrafficConfigListener.SingletonHolder.INSTANCE;
            final CIPStorageCenter instance2 = CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2);
            instance.removeKeysContaining(instance2, s);
            instance.clearChannelFiles(context, "metrics_page_traffic_");
        } catch (Throwable e) {
            final HashMap hashMap = new HashMap<>();
            hashMap.put("methodName", "clearTraceStorage");
            MetricsLog.errorFormatted("PageStackTrace", "clearTraceStorage error:", e.getLocalizedMessage());
            PageStackTrace.errorReporter.report(e, hashMap);
        }
    }

    @Override
    public final Object fetchTraces(TraceSQLHelper.TrafficDbType trafficDbType, long startTimeStamp, long endTimeStamp) {
        final HashMap<String, LinkedBlockingDeque<String>> map = new HashMap<String, LinkedBlockingDeque<String>>();
        // Makes one pass per date from the start day to the end day, and each pass scans the whole
        // store, matching keys on the date and on the marker substring.
        for (final String next : TimeUtil.getDatesBetween(TimeUtil.getSysDate(startTimeStamp), TimeUtil.getSysDate(endTimeStamp))) {
            final Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
            try {
                final CIPStorageCenter instance = CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2);
                for (final Map.Entry entry : instance.getAll(StorageScope.STORAGE_ONLY).entrySet()) {
                    if (!((String) entry.getKey()).contains(next) || !((String) entry.getKey()).contains("traffic_last_page_track")) {
                        continue;
                    }
                    String s;
                    if (TextUtils.isEmpty((CharSequence) entry.getKey())) {
                        s = "";
                    } else {
                        // strip the date + "traffic_last_page_track" prefix, leaving the process name
                        s = ((String) entry.getKey()).substring((TimeUtil.currentSysDate() + "traffic_last_page_track").length());
                    }
                    if (TextUtils.isEmpty((CharSequence) s)) {
                        continue;
                    }
                    // The map is keyed by process name alone, so when a process has keys on
                    // several dates, the date visited last wins.
                    map.put(s, (LinkedBlockingDeque<String>) instance.getObject((String) entry.getKey(), this.storageSerializer, new LinkedBlockingDeque<String>()));
                }
            } catch (Exception e) {
                // A failure reading the store for one date is reported, and the loop continues
                // with the next date.
                final HashMap hashMap = new HashMap<>();
                hashMap.put("methodName", "fetchPageStackForReport");
                MetricsLog.errorFormatted("PageStackTrace", "fetchPageStackForReport error:", e.getLocalizedMessage());
                PageStackTrace.errorReporter.report(e, hashMap);
            }
        }
        final JSONObject jsonObject = new JSONObject();
        for (final Map.Entry<String, LinkedBlockingDeque<String>> entry2 : map.entrySet()) {
            try {
                final JSONArray jsonArray = new JSONArray();
                // Process names stored as "null" or as empty strings, and missing or empty deques,
                // are left out of the result.
                if (TextUtils.equals((CharSequence) entry2.getKey(), "null") || TextUtils.equals((CharSequence) entry2.getKey(), "") || entry2.getValue() == null || entry2.getValue().isEmpty()) {
                    continue;
                }
                final Iterator<String> iterator3 = ((LinkedBlockingDeque<String>)entry2.getValue()).iterator();
                while (iterator3.hasNext()) {
                    // The deque iterates front to back, so each array lists the newest entry
                    // first.
                    jsonArray.put((String)iterator3.next());
                }
                jsonObject.put(entry2.getKey(), jsonArray);
            }
            catch (Throwable t) {
                MetricsLog.errorFormatted("PageStackTrace", "fetchTraceForReport error:", t.getLocalizedMessage());
                PageStackTrace.errorReporter.report(t, null);
            }
        }
        // Comes back as an empty JSONObject when no key matches.
        return jsonObject;
    }

    @Override
    public final void saveTraceToStorage() {
        // move pending entries to the front of the bounded list, dropping the oldest when full
        while (true) {
            final String s = this.pendingStacks.poll();
            if (s == null) {
                break;
            }
            // For example, with 100 entries held offerFirst returns false, the last entry is
            // polled, and the new one goes in at the front, so the size stays at 100.
            if (this.pageStackList.offerFirst(s)) {
                continue;
            }
            this.pageStackList.pollLast();
            this.pageStackList.offerFirst(s);
        }
        // The whole deque overwrites the single key for this day and process on each save, so
        // earlier saves that day are replaced, not appended.
        if (this.enabled && !this.pageStackList.isEmpty()) {
            final Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
            CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2).setObject(TimeUtil.currentSysDate() + "traffic_last_page_track" + ProcessUtils.getCurrentProcessName(), this.pageStackList, this.storageSerializer);
            MetricsLog.debugFormatted("PageStackTrace", "saveTraceToStorage pageStackList:", this.pageStackList);
            return;
        }
        MetricsLog.debugFormatted("PageStackTrace", "saveTraceToStorage", this.enabled ? "pageStackList\u4e3a\u7a7a\uff0c\u65e0\u9700\u66f4\u65b0" : "\u5f00\u5173\u672a\u5f00", "\u76f4\u63a5\u8fd4\u56de\uff0cname:", this.name);
    }

    @Override
    public void onBackground() {
        if (!this.enabled) {
            return;
        }
        final UserActionTracker instance = UserActionTracker.InstanceHolder.INSTANCE;
        final String stoppedPage = instance.stoppedPage;
        final String formatTimeStamp = TimeUtil.formatTimeStamp(System.currentTimeMillis());
        // Produces "<formatted time> <stoppedPage>@OnBackGround" and sends it through the sink so
        // that the 1024-character cut applies.
        final String s = formatTimeStamp + " " + stoppedPage + "@OnBackGround";
        this.pageStackSink.onAction(s);
    }
}
