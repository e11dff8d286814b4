/*
 * Resolves every address for one URL through DnsCache, then passes the URL and the resulting list
 * to the shared ReportMonitor instance for upload.
 */
package com.sankuai.meituan.kernel.net.utils;

import com.sankuai.meituan.common.net.DnsCache;
import com.sankuai.meituan.kernel.net.report.ReportMonitor;

import java.util.List;

public final class DnsUploadTask implements Runnable {
    public final String url;

    public DnsUploadTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        List<String> resolveList = DnsCache.resolveAll(url);
        ReportMonitor.ReportMonitorHolder.instance.uploadDNS(url, resolveList);
    }
}
