/*
 * Reply handler for the consume-ack report. On success it empties the sync manager's in-memory
 * consume-ack map and its persisted storage channel. On either outcome it clears the session's
 * consumeAckPending flag and then calls onConsumeAckDone on the sync manager.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.RrpcConsumeReportUpReplyBean;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An implementation of ReplyHandler for handling consume ack request and response
 */
public final class ConsumeAckHandler extends PacketHandlers.ReplyHandler {

    public final PikeSession session;

    public ConsumeAckHandler(PikeSession session) {
        this.session = session;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        RrpcConsumeReportUpReplyBean reply = (RrpcConsumeReportUpReplyBean) bean;
        PikeLog.debug(session.tag, "consume ack confirm success");
        PikeSyncManager syncManager = session.syncManager;
        syncManager.ensureInit();
        // Errors while clearing, including those from the storage call, are only logged, so the
        // flag reset and onConsumeAckDone below are reached whatever happens here.
        try {
            PikeLog.debug("PikeSyncManager", "clear consume ack cache");
            ConcurrentHashMap consumeAckCache = syncManager.consumeAckMap;
            if (consumeAckCache != null) {
                consumeAckCache.clear();
            }
            CIPStorageCenter.instance(syncManager.context, syncManager.consumeAckChannel, 2).clearByDefaultConfig();
        } catch (Exception e) {
            PikeLog.info("PikeSyncManager", "clearConsumeAckInfo error");
        }
        // On both the success and failure paths the flag is reset before onConsumeAckDone is
        // called.
        session.consumeAckPending.set(false);
        session.syncManager.onConsumeAckDone();
    }

    @Override
    public final void onFailed(int code) {
        PikeLog.debug(session.tag, "consume ack confirm fail");
        session.consumeAckPending.set(false);
        session.syncManager.onConsumeAckDone();
    }

}
