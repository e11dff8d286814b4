/*
 * Runnable queued by CronetNativeConfig.callRequestFinished. It wraps the request headers,
 * response headers and extra info in a CronetCRequestFinishInfo and passes it to
 * CronetNativeReporter.reportFinish with fixed tag strings.
 */
package com.meituan.cronet.nativec;

import java.util.Map;

public final class RequestFinishTask implements Runnable {
    public final CronetNativeReporter owner;
    /**
     * Raw Map types; the caller passes String-to-String maps, and only requestHeaders is
     * guaranteed non-null.
     */
    public final Map requestHeaders;
    public final Map responseHeaders;
    public final Map extraInfo;

    public RequestFinishTask(CronetNativeReporter owner,
             Map requestHeaders,
             Map responseHeaders,
             Map extraInfo) {
        this.owner = owner;
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        try {
            CronetCRequestFinishInfo info = new CronetCRequestFinishInfo(requestHeaders,
                responseHeaders, extraInfo);
            // The owner reporter and two fixed tags go with each report; any throwable is
            // swallowed, so a failed report is dropped and nothing reaches the executor.
            CronetNativeReporter.reportFinish(owner, info,
                "mt-cronet-c++/1.0",
                "cronet");
        } catch (Throwable e) {
            // ignored
        }
    }
}
