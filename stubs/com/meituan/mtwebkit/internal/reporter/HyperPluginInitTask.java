/** Stand-in for the maker's WebView engine reporter: half a second after a hyper plugin starts, reports whether its init has finished (state 1) or not (0). */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;
import java.util.Map;

public final class HyperPluginInitTask implements Runnable {
    private final String[] startInfo;

    /** {plugin key, start info}. */
    public HyperPluginInitTask(String[] startInfo) {
        this.startInfo = startInfo;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        String finished = ReportHelper.plugInfo.remove(startInfo[0]);
        params.put("hyperPluginInitState", finished == null ? "0" : "1");
        params.put("hyperPluginStartInfo", startInfo[1]);
        ReportHelper.addSessionParams(params);
        ReportHelper.reportDuration("MTWebViewHyperPluginInit", 0, params, ReportHelper.getReportTag());
    }
}
