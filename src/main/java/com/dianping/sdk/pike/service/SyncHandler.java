/*
 * Applies a successful sync reply to the sync manager's per-business topic offsets. After making
 * sure the manager is initialized, it skips replies with no business id. A clear op empties the
 * whole map; otherwise it walks the reply's topics, adding or removing each by numeric id. Topics
 * that carry a name also get their name-to-id mapping cached and a record of id and offset saved.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.handler.PacketHandlers;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.SyncReplyBean;
import com.dianping.sdk.pike.packet.SyncTopicBean;

import java.util.Map;

public final class SyncHandler extends PacketHandlers.ReplyHandler {
    public final PikeSession client;

    public SyncHandler(PikeSession client) {
        this.client = client;
    }

    @Override
    public final void onSuccess(BaseReplyBean bean) {
        SyncReplyBean rb = (SyncReplyBean) bean;
        PikeSyncManager syncManager = client.syncManager;
        syncManager.ensureInit();
        if (rb != null && !StringUtils.isEmpty(rb.bizId)) {
            Map<Integer, SyncTopicBean> topics = syncManager.getTopicOffsets(rb.bizId);
            // opType: 0 adds, 1 removes, 2 clears all topics
            if (2 == rb.opType) {
                topics.clear();
            } else if (rb.topics != null && !rb.topics.isEmpty()) {
                for (SyncTopicBean topicBean : rb.topics) {
                    // Null entries and ids of zero or less are skipped; e.g. a topic with topicInt
                    // 0 neither changes the map nor is cached.
                    if (topicBean != null && topicBean.topicInt > 0) {
                        if (rb.opType == 0) {
                            topics.put(topicBean.topicInt, syncManager.createTopicBean(topicBean.topicInt, topicBean.offset));
                        } else if (rb.opType == 1) {
                            topics.remove(topicBean.topicInt);
                        }
                        // Caching and saving happen for both add and remove ops, so a removed
                        // topic still has its record saved with the reply's offset.
                        if (StringUtils.isNotEmpty(topicBean.topic)) {
                            syncManager.getTopicCache(rb.bizId).put(topicBean.topic, topicBean.topicInt);
                            PikeSyncManager.TopicRecord record = new PikeSyncManager.TopicRecord();
                            record.topicInt = topicBean.topicInt;
                            record.offset = topicBean.offset;
                            syncManager.saveTopicRecord(rb.bizId, topicBean.topic, record);
                        }
                    }
                }
            }
        }
    }
}
