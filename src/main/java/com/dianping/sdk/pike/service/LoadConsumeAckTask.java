/*
 * Reloads stored consume-ack records into the sync manager's in-memory map, grouped by biz id and
 * then by integer topic. Each stored key is turned into a biz id by the manager, and its JSON
 * value is parsed into an RrpcConsumeBean filed under its topicInt. Results go into a local map
 * first, so the shared consumeAckMap gets one putAll at the end rather than writes during the
 * scan.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.BaseBean;
import com.dianping.sdk.pike.packet.RrpcConsumeBean;
import com.dianping.sdk.pike.util.JsonUtils;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LoadConsumeAckTask implements Runnable {
    public final PikeSyncManager syncManager;

    public LoadConsumeAckTask(PikeSyncManager pikeSyncManager) {
        this.syncManager = pikeSyncManager;
    }

    @Override
    public void run() {
        PikeLog.info("PikeSyncManager", "initConsumeAckInfoFromDisk");
        Map<String, Map<Integer, RrpcConsumeBean>> loginStatusMapFromDisk = new HashMap<>();
        try {
            Map all = CIPStorageCenter.instance(syncManager.context, syncManager.consumeAckChannel, 2).getAll();
            if (all != null && !all.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                    String bizId = syncManager.getBizIdFromKey((String) entry.getKey());
                    // Keys that yield no biz id are skipped without logging.
                    if (StringUtils.isEmpty(bizId)) {
                        continue;
                    }
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        String json = (String) value;
                        Object parsed = JsonUtils.gson.fromJson(json, RrpcConsumeBean.class);
                        // Keeps the original JSON text on the bean alongside the parsed fields.
                        if (parsed instanceof BaseBean) {
                            ((BaseBean) parsed).setRawJson(json);
                        }
                        RrpcConsumeBean consumeBean = (RrpcConsumeBean) parsed;
                        Map<Integer, RrpcConsumeBean> topicMap = loginStatusMapFromDisk.get(bizId);
                        if (topicMap == null) {
                            topicMap = new HashMap<>();
                            loginStatusMapFromDisk.put(bizId, topicMap);
                        }
                        // A later entry with the same topicInt under the same biz id replaces the
                        // earlier one.
                        topicMap.put(consumeBean.topicInt, consumeBean);
                        continue;
                    }
                    PikeLog.warn("PikeSyncManager", "Value for key is not a String, key:" + bizId);
                }
            }
        } catch (Exception e) {
            // This catch sits outside the loop, so one failing entry ends the scan, but beans
            // collected before it are still merged below.
            PikeLog.warn("PikeSyncManager", "getInnerLoginConsumeAckInfo from cache error");
        }
        if (!loginStatusMapFromDisk.isEmpty()) {
            syncManager.consumeAckMap.putAll(loginStatusMapFromDisk);
        }
    }
}
