/*
 * Adapts CatReporter for the risk monitor. It supplies the value from NVGlobal.unionid() and turns
 * a request URL into a command string made of host plus path.
 */
package com.meituan.android.risk.mtretrofit.monitor.report;

import android.content.Context;

import com.dianping.monitor.impl.CatReporter;
import com.dianping.nvnetwork.NVGlobal;

import java.net.MalformedURLException;
import java.net.URL;

public final class MonitorReporter extends CatReporter {
    public MonitorReporter(Context context, int appId) {
        super(context, appId);
    }

    @Override
    public final String getUnionid() {
        return NVGlobal.unionid();
    }

    @Override
    public final String getCommand(String url) {
        // A malformed URL leaves the command empty. For host H and path /p/q the command is H/p/q,
        // with the query and fragment dropped.
        String command = "";
        try {
            URL cmd = new URL(url);
            command = cmd.getHost() + cmd.getPath();
        } catch (MalformedURLException e) {

        }

        return command;
    }
}
