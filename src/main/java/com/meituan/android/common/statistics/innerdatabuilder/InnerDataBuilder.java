/*
 * Base class for builders that each add one kind of data to an event's lx_inner_data object. For
 * each event, fill runs preProcess, then shouldApply, then apply with the inner object, then
 * afterFill.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

/**
 * 埋点数据的 lx_inner_data 字段的数据构建，每个 builder 只关心一类数据
 */
public abstract class InnerDataBuilder {

    // InnerDataBuilder 动态开启和关闭的开关
    public volatile boolean enabled = true;

    /**
     * commandData and lastVisitTime are not read here. afterFill runs even when shouldApply is
     * false, so subclasses can clear any per-event state set in preProcess whichever way the check
     * went.
     */
    public final void fill(Context context, JSONObject eventData, JSONObject commandData, long lastVisitTime) {
        if (eventData == null) return;
        preProcess(eventData);
        if (shouldApply()) {
            JSONObject inner = eventData.optJSONObject("lx_inner_data");
            if (inner == null) {
                try {
                    inner = new JSONObject();
                    eventData.put("lx_inner_data", inner);
                } catch (Exception e) {
                    // empty
                }
            }
            apply(context, eventData, inner);
        }
        afterFill();
    }

    public void preProcess(JSONObject eventData) {

    }

    public abstract boolean shouldApply();

    public abstract void apply(Context context, JSONObject eventData, JSONObject inner);

    public void afterFill() {
        // empty
    }
}
