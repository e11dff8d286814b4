/*
 * Rx error handler for an upload that records a cat_upload event through the monitor's note
 * handler, with code 404, the stored index and the throwable's message.
 */
package com.dianping.monitor.impl;

import rx.functions.Action1;

public final class UploadErrorAction implements Action1<Throwable> {
    public final CatMonitorImpl.ReportContext owner;
    public final int index;

    public UploadErrorAction(CatMonitorImpl.ReportContext reportContext, int i) {
        this.owner = reportContext;
        this.index = i;
    }

    @Override // rx.functions.Action1
    public void call(Throwable th) {
        this.owner.monitor.noteHandler.pv4(0L, "cat_upload", 0, 2, 404, 0, this.index, 0, "", "" + th.getMessage(), 1);
    }
}
