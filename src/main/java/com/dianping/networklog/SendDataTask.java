/*
 * Builds a send request for a single date and passes its form bytes and task params straight to
 * LogKickSender, bypassing the writer thread's queue. sendType is fixed at 2 and isRetry at false,
 * with no file list attached.
 */
package com.dianping.networklog;

import com.dianping.networklog.utils.DataTransformUtils;

import dianping.com.nvlinker.NVLinker;

public final class SendDataTask implements Runnable {
    public final String date;
    public final String unionId;
    public final boolean important;
    public final boolean immediate;
    public final String extra;
    public final int sourceType;

    @Override
    public final void run() {
        final long fileName = DataTransformUtils.formatDate2Long(date);
        SendAction sendProtocolMaker = new SendAction();
        // Uses NVLinker's union id when NVLinker is initialized; taskId always keeps the given id.
        String uId = NVLinker.isLinkerInit() ? NVLinker.getUnionID() : unionId;
        sendProtocolMaker.unionId = uId;
        sendProtocolMaker.fileName = String.valueOf(fileName);
        sendProtocolMaker.taskId = unionId;
        sendProtocolMaker.sendType = 2;
        sendProtocolMaker.isRetry = false;
        // The constructor's isUploadUnimportantLog becomes isMustWifi, and reportImmediately
        // becomes isForce.
        sendProtocolMaker.isMustWifi = important;
        sendProtocolMaker.sendDate = date;
        sendProtocolMaker.isForce = immediate;
        sendProtocolMaker.source = extra;
        // The caller's source type goes into sendStatus, not sendType.
        sendProtocolMaker.sendStatus = sourceType;

        LogKickSender.InstanceHolder.INSTANCE.sendKick(sendProtocolMaker.toFormBytes(), sendProtocolMaker.getTaskParams());
    }

    public SendDataTask(String dateForUpload, String report, boolean isUploadUnimportantLog, boolean reportImmediately, String source, int sourcetype) {
        this.date = dateForUpload;
        this.unionId = report;
        this.important = isUploadUnimportantLog;
        this.immediate = reportImmediately;
        this.extra = source;
        this.sourceType = sourcetype;
    }
}
