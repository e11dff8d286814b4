/*
 * Rx error handler for a remote request that logs the throwable, then passes the request's key,
 * the stored sample index, code 404 and the throwable to the result callback.
 */
package com.dianping.monitor.impl;

import dianping.com.remoteshark.RemoteSharkRequest;
import com.dianping.monitor.MonitorLog;
import rx.functions.Action1;

public final class UploadFailureCallback implements Action1<Throwable> {
    public final CatMonitorImpl.ReportContext owner;
    public final ResultCallback callback;
    public final RemoteSharkRequest request;
    public final int sampleIndex;

    public UploadFailureCallback(CatMonitorImpl.ReportContext reportContext, ResultCallback resultCallback, RemoteSharkRequest remoteSharkRequest, int i) {
        this.owner = reportContext;
        this.callback = resultCallback;
        this.request = remoteSharkRequest;
        this.sampleIndex = i;
    }

    @Override // rx.functions.Action1
    public void call(Throwable th) {
        MonitorLog.logError(th);
        // Code 404 is sent for every throwable; the actual cause travels only in the last
        // argument.
        this.callback.onResult(this.request.key, 2, this.sampleIndex, 0, "", 404, th);
    }
}
