/*
 * Adds rtm, the SNTP-corrected current time, to inner when time sync is enabled. It also adds
 * stm_sync true when the event asked for it through its own top-level stm_sync flag, which
 * preProcess strips and afterFill clears.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import com.meituan.android.common.statistics.utils.TimeSyncUtils;
import com.meituan.android.time.SntpClock;

import org.json.JSONObject;

/**
 * 添加 rtm/stm_sync 到埋点数据 inner 中
 */
public final class SyncTimeBuilder extends InnerDataBuilder{

    public static final class SingletonHolder {
        public static final SyncTimeBuilder INSTANCE = new SyncTimeBuilder();

        private SingletonHolder() {
        }
    }

    /**
     * Holds the request from preProcess until afterFill resets it, so it applies only to the event
     * that carried it.
     */
    public boolean syncRequested = false;

    @Override
    public final void preProcess(JSONObject eventData) {
        if (eventData == null) return;
        try {
            Object isFirst = eventData.remove("stm_sync");
            if(isFirst instanceof Boolean) syncRequested = (Boolean) isFirst;

        } catch (Exception e) {
            // empty
        }
    }

    @Override
    public final boolean shouldApply() {
        // Even when enabled is true, apply is skipped unless sync is switched on or the event
        // requested it.
        return enabled && (TimeSyncUtils.isSyncEnabled() || syncRequested);
    }

    @Override
    public final void apply(Context context, JSONObject eventData, JSONObject inner) {
        if (inner == null) return;
        try {
            if(TimeSyncUtils.isSyncEnabled()) inner.put("rtm", SntpClock.currentTimeMillis());
            if (syncRequested) {
                inner.put("stm_sync", true);
            }
        } catch (Exception e) {
            // empty
        }
    }

    @Override
    public final void afterFill() {
        syncRequested = false;
    }
}
