/*
 * Moves the app and lx entries out of the event's val_lab object into inner so they are stored in
 * one place only. Keys absent from val_lab are left alone.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

/**
 * 将 Lab Value 字段中 app/lx 部分的数据移到 Inner 中存储，并从 lab value 中移除。
 */
public final class LabelMoveBuilder extends InnerDataBuilder {

    public static final String[] KEYS = new String[] {"app", "lx"};

    private LabelMoveBuilder() {

    }

    public static final class SingletonHolder {
        public static final LabelMoveBuilder INSTANCE = new LabelMoveBuilder();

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
        JSONObject lab = eventData.optJSONObject("val_lab");
        if (lab == null) return;

        for (String key : KEYS) {
            // remove returns the old value, so the read and the deletion happen in one step. For
            // val_lab {app:1, x:2}, inner gains app:1 and val_lab keeps only x.
            Object obj = lab.remove(key);
            if (obj != null) {
                try {
                    inner.put(key, obj);
                } catch (Exception e) {
                    // empty
                }
            }
        }
    }

}
