/*
 * Fills a sync packet with stored topic state and then sends it. After the sync manager is
 * initialized, each non-empty topic is looked up in local storage under a key built from the
 * environment prefix, biz id and topic. A found record supplies the topic's integer id and offset,
 * and the id is also cached in the manager. The built list replaces the packet's topic beans
 * before sending.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.packet.SyncSendBean;
import com.dianping.sdk.pike.packet.SyncTopicBean;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.List;

public final class SyncTopicLoadTask implements Runnable {
    public final PikeSession client;
    public final SyncSendBean sendBean;
    public final SendCallback callback;

    public SyncTopicLoadTask(PikeSession client, final SyncSendBean sendBean, SendCallback callback) {
        this.client = client;
        this.sendBean = sendBean;
        this.callback = callback;
    }

    @Override
    public void run() {
        PikeSyncManager syncManager = client.syncManager;
        syncManager.ensureInit();

        final List<SyncTopicBean> topicBeanList = new ArrayList<>();
        for (final String tp : sendBean.topics) {
            if (StringUtils.isEmpty(tp)) {
                continue;
            }
            final SyncTopicBean topicBean = new SyncTopicBean();
            PikeSyncManager.TopicRecord record;
            String bizId = sendBean.bizId;
            int evnTp = PikeRemoteConfig.envType;
            // Example: envType 2 with biz id chat and topic news gives the key beta/chat/news.
            // envType 3 gives stage/chat/news, and any other value gives chat/news.
            String evnSuff = evnTp == 2 ? "beta/" : (evnTp == 3 ? "stage/" : "");
            String kStr = evnSuff + bizId + "/" + tp;
            record = CIPStorageCenter.instance(syncManager.context, syncManager.topicChannel, 2)
                    .getParcelable(kStr, PikeSyncManager.TopicRecord.CREATOR);
            topicBean.topic = tp;
            // A topic with no stored record is still sent, with only its name set.
            if (record != null) {
                topicBean.topicInt = record.topicInt;
                topicBean.offset = record.offset;
                syncManager.getTopicCache(bizId).put(tp, record.topicInt);
            }
            topicBeanList.add(topicBean);
        }
        sendBean.topicBeans = topicBeanList;
        client.send(sendBean, callback);
    }
}
