// risk mapi SDK's device ids: the uuid (from the risk uuid manager) and the dianping device id (from the mapi service provider).
package com.meituan.android.risk.mapi.utils;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.meituan.android.risk.mapi.strategy.UuidManager;

public final class DeviceIds {
    private DeviceIds() {
    }

    public static String getUuid(Context context) {
        return UuidManager.getInstance().getUuid(context);
    }

    public static String getDeviceId(Context context) {
        return MApiServiceConfig.getProvider().dpid();
    }
}
