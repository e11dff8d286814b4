/*
 * Page identity used when reporting: only getCid must be implemented, and the info key comes from
 * the statistics utility applied to this object.
 */
package com.fenrevik.aiyum.foundation.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public interface StatisticsPage {
    @NonNull
    String getCid();

    default String getPageInfoKey() {
        return AppUtil.generatePageInfoKey(this);
    }

    @Nullable
    default Map<String, Object> getValLab() {
        return null;
    }

    default boolean isTrackingEnabled() {
        return true;
    }
}
