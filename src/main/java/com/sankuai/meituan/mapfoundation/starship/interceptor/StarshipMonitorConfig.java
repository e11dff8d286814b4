/*
 * Configures the monitoring reporter base class with a fixed version string and supplies the union
 * id passed at construction through getUnionid.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;

public final class StarshipMonitorConfig extends com.dianping.monitor.impl.CatReporter {

    public final String unionid;

    public StarshipMonitorConfig(Context context, int appId, String unionid) {
        super(context, appId, "5.1235.403");
        this.unionid = unionid;
    }

    @Override
    public final String getUnionid() {
        return unionid;
    }
}
