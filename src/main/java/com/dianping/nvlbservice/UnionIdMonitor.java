/*
 * Cat reporter that gets its union id by asking NVLinker each time getUnionid is called, instead
 * of storing a value.
 */
package com.dianping.nvlbservice;

import android.content.Context;

import com.dianping.monitor.impl.CatReporter;

import dianping.com.nvlinker.NVLinker;

public final class UnionIdMonitor extends CatReporter {
    public UnionIdMonitor(Context context, int catLevel, String reporterType) {
        super(context, catLevel, reporterType);
    }

    @Override
    public final String getUnionid() {
        return NVLinker.getUnionID();
    }
}
