/*
 * Lets an activity hand its own data map to MetricsFFPImpl.getActivityFFPData; implementations
 * must return a non-null map.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

import java.util.Map;

public interface FFPDataProvider {

    @NonNull
    Map<String, Object> getFFPData();
}
