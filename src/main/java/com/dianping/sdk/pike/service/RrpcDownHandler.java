/*
 * Handles an RRPC downstream packet. It builds a PikeDownstreamMessage and an RrpcSession, then
 * validates the push against the sync manager's topic-name cache and recorded topic offsets. Only
 * a valid push stores the session in session.rrpcSessions and schedules a timeout message on the
 * session handler, and only a valid push reaches the bizId's receiver. A status reply is always
 * sent, optionally after recording the offset. RrpcUpTask later finds the session by rrpcId when
 * the answer is sent.
 */
package com.dianping.sdk.pike.service;

import android.os.Message;

import com.dianping.nvtunnelkit.core.IndexedMap;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.nvtunnelkit.utils.TimeUtils;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.message.PikeDownstreamMessage;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.MessageDownSendBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownSendBean;
import com.dianping.sdk.pike.packet.SyncTopicBean;
import com.dianping.sdk.pike.util.PikeErrorReporter;

import java.util.Arrays;

/**
 * Handles incoming RRPC down messages received from the server, and dispatches
 * them to the appropriate MessageListener.
 */
public final class RrpcDownHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession session;

    public RrpcDownHandler(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        RrpcMessageDownReplyBean reply = (RrpcMessageDownReplyBean) bean;
        PikeSession session = this.session;
        String messageId = reply.messageId;
        String bizId = reply.bizId;
        PikeDownstreamMessage pikeMessage = new PikeDownstreamMessage();
        pikeMessage.messageId = messageId;
        pikeMessage.bizId = bizId;
        pikeMessage.content = reply.message;
        session.checkThread();
        RrpcSession rrpcSession = new RrpcSession();
        // The rrpcId comes from the new RrpcSession and is copied into the message, so the answer
        // can be matched to this session in session.rrpcSessions.
        pikeMessage.rrpcId = rrpcSession.rrpcId;
        rrpcSession.bizId = reply.bizId;
        rrpcSession.messageId = reply.messageId;
        rrpcSession.topicInt = reply.topicInt;
        rrpcSession.topicOffset = reply.topicOffset;
        long timeout = reply.timeout;
        // A non-positive timeout falls back to 25000 ms, so 0 becomes 25000 while 8000 stays 8000.
        rrpcSession.timeout = timeout <= 0L ? 25000L : timeout;
        PikeSyncManager syncManager = session.syncManager;
        syncManager.ensureInit();
        // 1: valid, 2: invalid, 3: repeated offset, 4: empty message
        int checkResult;
        try {
            String sessionBizId = rrpcSession.bizId;
            byte[] content = pikeMessage.content;
            if (content == null || content.length == 0) {
                PikeLog.info("PikeSyncManager", "sync  push is invalid, message is empty");
                checkResult = 4;
            } else if (!StringUtils.isEmpty(sessionBizId)) {
                // A topicInt of zero or less skips the topic checks and counts as valid. A
                // positive one must map to a topic name in the bizId's cache, otherwise the push
                // is invalid.
                if (rrpcSession.topicInt > 0) {
                    IndexedMap topicNames = syncManager.getTopicCache(sessionBizId);
                    Integer topicInt = rrpcSession.topicInt;
                    if (StringUtils.isEmpty(rrpcSession.topic = (String) (topicInt == null ? null : topicNames.byIndex.get(topicInt)))) {
                        PikeLog.info("PikeSyncManager", "sync push is invalid, topicInt: " + rrpcSession.topicInt);
                        checkResult = 2;
                    } else if (syncManager.getTopicOffsets(sessionBizId).containsKey(rrpcSession.topicInt)) {
                        int offset = ((SyncTopicBean) syncManager.getTopicOffsets(sessionBizId).get(rrpcSession.topicInt)).offset;
                        // Offsets at or below the recorded one are repeats: with recorded offset
                        // 10, a push at 9 or 10 gives 3 and one at 11 gives 1. A topic with no
                        // recorded offset is accepted.
                        if (rrpcSession.topicOffset <= offset) {
                            PikeLog.info("PikeSyncManager",
                                    "sync push is repeat, current offset: " + offset + ", push offset: " + rrpcSession.topicOffset);
                            checkResult = 3;
                        } else {
                            checkResult = 1;
                        }
                    } else {
                        checkResult = 1;
                    }
                } else {
                    checkResult = 1;
                }
            } else {
                PikeLog.info("PikeSyncManager", "sync push is invalid, bizId is empty");
                checkResult = 2;
            }
        } catch (Exception e) {
            // Any exception during validation marks the push invalid instead of propagating.
            PikeLog.error("PikeSyncManager", "sync push is invalid", e);
            checkResult = 2;
        }
        if (checkResult == 1) {
            session.rrpcSessions.put(rrpcSession.rrpcId, rrpcSession);
            // With rrpcTimeoutDisabled set, the session is still stored, but no timeout is
            // scheduled and startTime stays unset.
            if (!PikeRemoteConfig.rrpcTimeoutDisabled) {
                Message timeoutMessage = Message.obtain();
                timeoutMessage.what = rrpcSession.what;
                timeoutMessage.obj = new RrpcTimeoutToken(rrpcSession.rrpcId);
                // The message's what is the session's own code, which RrpcUpTask uses to remove
                // this pending timeout.
                session.getHandler().sendMessageDelayed(timeoutMessage, rrpcSession.timeout);
                rrpcSession.startTime = TimeUtils.now();
                PikeLog.info("PikeRrpcSession",
                        "rrpc session start, rrpcId: " + rrpcSession.rrpcId + ", bizId: " + rrpcSession.bizId
                        + ", topic: " + rrpcSession.topic + ", offset: " + rrpcSession.topicOffset);
            }
        }
        MessageDownSendBean sendBean = new RrpcMessageDownSendBean();
        try {
            MessageListener receiver = session.registry.getReceiver(bizId);
            // Status codes are 1 for delivered, 2 for a repeated offset, -1 for empty content, and
            // 0 for an invalid push or a missing receiver. A valid push without a receiver still
            // leaves its session stored.
            if (receiver != null && checkResult == 1) {
                sendBean.status = 1;
                receiver.onMessageReceived(Arrays.asList(new PikeDownstreamMessage[]{pikeMessage}));
                PikeErrorReporter.report(bizId, reply, true, true);
            } else {
                if (checkResult == 3) {
                    sendBean.status = 2;
                } else if (checkResult == 4) {
                    sendBean.status = -1;
                } else {
                    sendBean.status = 0;
                }
                PikeErrorReporter.report(bizId, reply, false, true);
            }
        } finally {
            sendBean.bzid = bizId;
            sendBean.messageId = messageId;
            // Offsets are recorded in finally for every outcome, repeats and invalid pushes
            // included, whenever syncOffsetRecordEnabled is set.
            if (PikeRemoteConfig.syncOffsetRecordEnabled) {
                session.syncManager.recordOffset(bizId, reply.topicInt, reply.topicOffset);
            }
            if (PikeRemoteConfig.reliableSendEnabled) {
                // Reliable send passes the configured timeout and retry count with no callback.
                session.sendMessage(sendBean, PikeRemoteConfig.reliableSendTimeout, PikeRemoteConfig.reliableSendRetryCount, null);
            } else {
                session.sendReply(sendBean);
            }
        }
    }
}
