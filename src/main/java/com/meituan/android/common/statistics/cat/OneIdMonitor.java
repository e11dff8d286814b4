/*
 * Subclasses CatReporter so that reports made through it carry the device's local OneId as union
 * id, fetched from the OneIdHandler obtained at construction; with no handler the id is an empty
 * string.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.OneIdHandler;

public final class OneIdMonitor extends com.dianping.monitor.impl.CatReporter {
    public OneIdHandler oneIdHandler;

    public OneIdMonitor(Context context, int appId) {
        super(context, appId);
        oneIdHandler = OneIdHandler.getInstance(context);
    }

    // Reports the locally stored OneId as the union id
    @Override
    public final String getUnionid() {
        String unionid = "";
        if (oneIdHandler != null)
            unionid = oneIdHandler.getLocalOneId();
        return unionid;
    }
}
