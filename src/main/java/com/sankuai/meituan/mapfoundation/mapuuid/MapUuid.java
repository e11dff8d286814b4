/*
 * Returns the device UUID from GetUUID for MapContext.context; until MapContext.init supplies a
 * context it logs an error and returns null.
 */
package com.sankuai.meituan.mapfoundation.mapuuid;

import android.content.Context;

import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

public final class MapUuid {

    /**
     * 获取地图通用UUID.
     *
     * @return 设备UUID, context为空时返回null.
     */
    public static String getUuid() {
        String uuid = null;
        Context context = MapContext.context;
        if (context == null) {
            LogCenter.error("context == null ！无法获取UUID");
        } else {
            uuid = GetUUID.getInstance().getSyncUUID(context, null);
        }
        return uuid;
    }
}
