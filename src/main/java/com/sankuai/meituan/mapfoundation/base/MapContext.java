/*
 * Holds the one Context the map helpers read, stored by the first init call that supplies a usable
 * context, and can also override DataCollector.reportId.
 */
package com.sankuai.meituan.mapfoundation.base;

import android.content.Context;

import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

/**
 * 保存了地图需要使用的Application Context，并在初始化时提前获取UUID。
 */
public final class MapContext {

    public static Context context = null;

    public static void init(Context context, int reportId) {
        // Only the first non-null context is kept; later calls skip this block but can still
        // change reportId.
        if (MapContext.context == null) {
            // Prefers the application context and falls back to the given one when it returns
            // null.
            if (context != null && context.getApplicationContext() != null) {
                MapContext.context = context.getApplicationContext();
            } else {
                MapContext.context = context;
            }
            if (MapContext.context == null) {
                LogCenter.error("MapFoundation.mapContext() == null ！无法获取UUID");
            } else {
                // Fetches the UUID up front; the returned value is discarded.
                GetUUID.getInstance().getSyncUUID(MapContext.context, null);
            }
        }
        // -1000 表示不修改上报ID
        if (reportId != -1000) {
            DataCollector.reportId = reportId;
        }

    }

    public static void init(Context context) {
        init(context, -1000);
    }

}
