/*
 * Runnable that sends the application's answer to an RRPC request. It may first stamp the matching
 * RrpcSession's topic, offset and current time onto the bean. It then removes the session from
 * session.rrpcSessions, records the answered offset in the sync manager, cancels the pending
 * timeout message and finishes the session before sending.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.RrpcMessageUpSendBean;

public final class RrpcUpTask implements Runnable {

    public final PikeSession session;
    public final String rrpcId;
    public final RrpcMessageUpSendBean bean;

    public RrpcUpTask(PikeSession session, String rrpcId, RrpcMessageUpSendBean bean) {
        this.session = session;
        this.rrpcId = rrpcId;
        this.bean = bean;
    }

    @Override
    public final void run() {
        // Topic stamping needs rrpcTopicReportEnabled and a non-empty rrpcId. It only reads the
        // session, because removal follows below.
        if (PikeRemoteConfig.rrpcTopicReportEnabled && StringUtils.isNotEmpty(rrpcId)) {
            PikeLog.debug(session.tag, "record topic info, rrpcId:" + rrpcId);
            RrpcSession rrpcSession = (RrpcSession) session.rrpcSessions.get(rrpcId);
            if (rrpcSession != null) {
                bean.topicInt = rrpcSession.topicInt;
                bean.topicOffset = rrpcSession.topicOffset;
                bean.timestamp = System.currentTimeMillis();
            }
        }
        session.checkThread();
        if (!StringUtils.isEmpty(rrpcId)) {
            RrpcSession rrpcSession = (RrpcSession) session.rrpcSessions.remove(rrpcId);
            // An unknown rrpcId is only logged, and the bean is still sent without a request
            // message id.
            if (rrpcSession == null) {
                PikeLog.info(session.tag, "rrpc session is null, rrpcId: " + rrpcId);
            } else {
                bean.rrpcRequestMessageId = rrpcSession.messageId;
                PikeSyncManager syncManager = session.syncManager;
                syncManager.ensureInit();
                // The offset is stored both in memory and through saveTopicRecord, but only for a
                // non-empty bizId and a positive topicInt, matching the validation in
                // RrpcDownHandler.
                if (!StringUtils.isEmpty(rrpcSession.bizId) && rrpcSession.topicInt > 0) {
                    syncManager.getTopicOffsets(rrpcSession.bizId).put(rrpcSession.topicInt,
                            syncManager.createTopicBean(rrpcSession.topicInt, rrpcSession.topicOffset));
                    PikeSyncManager.TopicRecord record = new PikeSyncManager.TopicRecord();
                    record.topicInt = rrpcSession.topicInt;
                    record.offset = rrpcSession.topicOffset;
                    syncManager.saveTopicRecord(rrpcSession.bizId, rrpcSession.topic, record);
                }
                // Removing messages with the session's what cancels the timeout that
                // RrpcDownHandler scheduled.
                session.getHandler().removeMessages(rrpcSession.what);
                rrpcSession.finish(true);
            }
        }
        // Reliable send uses the configured timeout and retry count, and both paths pass no
        // callback.
        if (PikeRemoteConfig.reliableSendEnabled) {
            session.sendMessage(bean, PikeRemoteConfig.reliableSendTimeout, PikeRemoteConfig.reliableSendRetryCount, null);
        } else {
            session.send(bean, null);
        }
    }

}
