/*
 * Shared callback that casts the given activity to PoiNavigationActivity and shows its
 * out-of-range state; any other activity type throws ClassCastException.
 */
package com.fenrevik.aiyum.page.poi;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * Activity 任务 - 显示超出范围状态
 */
public final class ActivityNoopTask implements ThreadUtil.ActivityCallback {
    public static final ActivityNoopTask INSTANCE = new ActivityNoopTask();

    @Override
    public final void onActivity(Activity activity) {
        ((PoiNavigationActivity) activity).showOutOfRange();
    }
}
