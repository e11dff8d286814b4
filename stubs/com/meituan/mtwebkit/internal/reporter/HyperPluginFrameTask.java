/** Stand-in for the maker's WebView engine reporter: half a second after a hyper plugin's frame is available, reports whether it was recycled meanwhile (its recycle state, or "0"). */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;
import java.util.Map;

public final class HyperPluginFrameTask implements Runnable {
    private final String[] plugInfo;

    /** {plugin key, frame info}. */
    public HyperPluginFrameTask(String[] plugInfo) {
        this.plugInfo = plugInfo;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        String state = ReportHelper.frameStates.remove(plugInfo[0]);
        params.put("hyperPluginFrameState", state == null ? "0" : state);
        params.put("hyperPluginFrameInfo", plugInfo[1]);
        ReportHelper.addSessionParams(params);
        ReportHelper.reportDuration("MTWebViewHyperPluginFrame", 0, params, ReportHelper.getReportTag());
    }
}
