/*
 * Runnable that converts native metrics data and request info into a CronetCRequestFinishInfo and
 * passes it to reportFinish, using fixed SDK version and tunnel strings. All the work happens in
 * run, so constructing a task does nothing until it is executed.
 */
package com.meituan.cronet.nativec;

public final class ReportTask implements Runnable {
    public final CronetNativeReporter reporter;
    public final CronetNativeTypes.MetricsData config;
    public final org.chromium.meituan.net.impl.c_2 requestInfo;
    public final String sdkVersion = "mt-cronet-inner/1.0";
    public final String tunnelName = "cronet";

    public ReportTask(CronetNativeReporter reporter, CronetNativeTypes.MetricsData config,
            org.chromium.meituan.net.impl.c_2 requestInfo) {
        this.reporter = reporter;
        this.config = config;
        this.requestInfo = requestInfo;
    }

    @Override
    public final void run() {
        CronetCRequestFinishInfo.CronetCMetricx metrics = new CronetCRequestFinishInfo.CronetCMetricx(config);
        CronetCRequestFinishInfo.CronetCURLResponseInfo responseInfo =
                new CronetCRequestFinishInfo.CronetCURLResponseInfo(requestInfo);
        // The URL comes from requestInfo, the same object that backs the response info.
        CronetCRequestFinishInfo finishInfo = new CronetCRequestFinishInfo(requestInfo.getUrl(), metrics, responseInfo);
        CronetNativeReporter.reportFinish(reporter, finishInfo, sdkVersion, tunnelName);
    }
}
