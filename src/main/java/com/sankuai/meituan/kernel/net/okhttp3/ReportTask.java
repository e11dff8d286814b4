/*
 * Runnable that reports one finished request through OkHostInterceptor.report. run derives a
 * protocol type from the protocol of the request URL, keeping -1 when the request, its URL or the
 * protocol is null. If report throws, a fallback pv4 record tagged report_error carries the code
 * that NetErrorMapper gives for that exception.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.utils.NetThreadPool;

import okhttp3.Request;
import okhttp3.Response;

public final class ReportTask implements Runnable {
    public final OkHostInterceptor interceptor;
    public final Request request;
    public final Response response;
    public final byte[] body;
    public final String url;
    public final long duration;
    public final boolean flag;

    public ReportTask(OkHostInterceptor okHostInterceptor, Request request, Response response, byte[] bArr, String str, long j) {
        this.interceptor = okHostInterceptor;
        this.request = request;
        this.response = response;
        this.body = bArr;
        this.url = str;
        this.duration = j;
        // Always false in this constructor, and passed as the last argument to report.
        this.flag = false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = -1;
        if (this.request != null && this.request.url() != null && this.request.url().url().getProtocol() != null) {
            i = NetThreadPool.getProtocolType(this.request.url().url().getProtocol());
        }
        try {
            // duration is narrowed to int here, so a value above Integer.MAX_VALUE wraps.
            OkHostInterceptor.report(this.interceptor, this.request, this.response, this.body, this.url, (int) this.duration, i, this.flag);
        } catch (Exception e) {
            this.interceptor.monitor.pv4(0L, this.url, 0, i, com.sankuai.meituan.kernel.net.okhttp3.NetErrorMapper.getErrorCode(e), 0, 0, 0, null, "report_error");
        }
    }
}
