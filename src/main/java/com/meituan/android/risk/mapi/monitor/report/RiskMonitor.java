/*
 * Supplies CatReporter with the network layer's unionid and derives a monitoring command from a
 * URL.
 */
package com.meituan.android.risk.mapi.monitor.report;

import android.content.Context;

import com.dianping.nvnetwork.NVGlobal;

import java.net.MalformedURLException;
import java.net.URL;

public final class RiskMonitor extends com.dianping.monitor.impl.CatReporter {
    public RiskMonitor(Context context, int appId) {
        super(context, appId);
    }

    @Override
    public final String getUnionid() {
        return NVGlobal.unionid();
    }

    @Override
    public final String getCommand(String url) {
        // The command is host plus path, dropping scheme, port, query and fragment. A malformed
        // URL gives an empty string.
        String command = "";
        try {
            URL url1 = new URL(url);
            command = url1.getHost() + url1.getPath();
        } catch (MalformedURLException ignored) {
        }
        return command;
    }
}
