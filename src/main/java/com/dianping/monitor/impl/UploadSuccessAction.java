/*
 * Rx success handler for an upload that ignores the response and records a cat_upload event with
 * the stored index through the monitor's note handler.
 */
package com.dianping.monitor.impl;

import dianping.com.remoteshark.RemoteSharkResponse;
import rx.functions.Action1;

public final class UploadSuccessAction implements Action1<RemoteSharkResponse> {
    public final CatMonitorImpl.ReportContext owner;
    public final int index;

    public UploadSuccessAction(CatMonitorImpl.ReportContext reportContext, int i) {
        this.owner = reportContext;
        this.index = i;
    }

    @Override // rx.functions.Action1
    public void call(RemoteSharkResponse remoteSharkResponse) {
        // Same call shape as the error path, differing only in code 0 and an empty message.
        this.owner.monitor.noteHandler.pv4(0L, "cat_upload", 0, 2, 0, 0, this.index, 0, "", "", 1);
    }
}
