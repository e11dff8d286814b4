/**
 * Stand-in for the maker's Pike SDK: a session's sync state. Per business id it keeps the topics
 * (name to topic number, both ways), the offset reached in each topic, and the consume acks still
 * to report; topic records and acks are stored in CIPStorageCenter channels.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.nvtunnelkit.core.IndexedMap;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.RrpcConsumeBean;
import com.dianping.sdk.pike.packet.SyncTopicBean;
import com.dianping.sdk.pike.util.JsonUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PikeSyncManager {
    public final Context context;
    public final String topicChannel = "pike_sync_topic";
    public final String consumeAckChannel = "pike_rrpc_consume_ack";
    public final String ackStorageChannel = "pike_message_ack";
    /** Acks of delivered messages, by message id. */
    public final ConcurrentHashMap<String, Object> ackInfo = new ConcurrentHashMap<>();
    /** Consume acks to report: business id to topic number to the last offset consumed. */
    public final ConcurrentHashMap<String, Map<Integer, RrpcConsumeBean>> consumeAckMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, IndexedMap<String, Integer>> topicNames = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Map<Integer, SyncTopicBean>> topicOffsets = new ConcurrentHashMap<>();
    private volatile boolean initialized;

    public PikeSyncManager(Context context) {
        this.context = context;
    }

    /** Loads the stored consume acks once. */
    public void ensureInit() {
        if (initialized) return;
        synchronized (this) {
            if (initialized) return;
            initialized = true;
        }
        new LoadConsumeAckTask(this).run();
    }

    /** Topic name to topic number (byIndex: number to name) of a business id. */
    public IndexedMap<String, Integer> getTopicCache(String bizId) {
        IndexedMap<String, Integer> map = topicNames.get(bizId);
        if (map == null) {
            topicNames.putIfAbsent(bizId, new IndexedMap<String, Integer>());
            map = topicNames.get(bizId);
        }
        return map;
    }

    /** Topic number to the offset reached, of a business id. */
    public Map<Integer, SyncTopicBean> getTopicOffsets(String bizId) {
        Map<Integer, SyncTopicBean> map = topicOffsets.get(bizId);
        if (map == null) {
            topicOffsets.putIfAbsent(bizId, new ConcurrentHashMap<Integer, SyncTopicBean>());
            map = topicOffsets.get(bizId);
        }
        return map;
    }

    public SyncTopicBean createTopicBean(int topicInt, int offset) {
        SyncTopicBean bean = new SyncTopicBean();
        bean.topicInt = topicInt;
        bean.offset = offset;
        return bean;
    }

    /** Stores a topic's number and offset under the key SyncTopicLoadTask reads. */
    public void saveTopicRecord(String bizId, String topic, TopicRecord record) {
        if (topic == null || record == null) return;
        int env = PikeRemoteConfig.envType;
        String key = (env == 2 ? "beta/" : (env == 3 ? "stage/" : "")) + bizId + "/" + topic;
        Parcel parcel = Parcel.obtain();
        try {
            record.writeToParcel(parcel, 0);
            CIPStorageCenter.instance(context, topicChannel, 2).setBytes(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /** Records the offset consumed in a topic, to be reported by the next consume ack. */
    public void recordOffset(String bizId, int topicInt, int offset) {
        if (bizId == null || topicInt <= 0) return;
        Map<Integer, RrpcConsumeBean> topics = consumeAckMap.get(bizId);
        if (topics == null) {
            consumeAckMap.putIfAbsent(bizId, new ConcurrentHashMap<Integer, RrpcConsumeBean>());
            topics = consumeAckMap.get(bizId);
        }
        RrpcConsumeBean bean = new RrpcConsumeBean();
        bean.topicInt = topicInt;
        bean.offset = offset;
        bean.status = 1;
        topics.put(topicInt, bean);
        CIPStorageCenter.instance(context, consumeAckChannel, 2).setString(bizId + "#" + topicInt, JsonUtils.gson.toJson(bean));
    }

    /** The business id of a stored consume-ack key ("bizId#topicInt"). */
    public String getBizIdFromKey(String key) {
        int at = key == null ? -1 : key.lastIndexOf('#');
        return at <= 0 ? null : key.substring(0, at);
    }

    /** The consume acks to report, per business id. */
    public Map<String, List<RrpcConsumeBean>> getConsumeStatus() {
        Map<String, List<RrpcConsumeBean>> status = new HashMap<>();
        for (Map.Entry<String, Map<Integer, RrpcConsumeBean>> e : consumeAckMap.entrySet()) {
            if (!e.getValue().isEmpty()) status.put(e.getKey(), new ArrayList<>(e.getValue().values()));
        }
        return status;
    }

    public void onConsumeAckDone() {
        PikeLog.debug("PikeSyncManager", "consume ack done, left: ", consumeAckMap.size());
    }

    /** A stored topic position. */
    public static final class TopicRecord implements Parcelable {
        public int topicInt;
        public int offset;

        public static final Creator<TopicRecord> CREATOR = new Creator<TopicRecord>() {
            @Override
            public TopicRecord createFromParcel(Parcel in) {
                TopicRecord r = new TopicRecord();
                r.topicInt = in.readInt();
                r.offset = in.readInt();
                return r;
            }

            @Override
            public TopicRecord[] newArray(int size) {
                return new TopicRecord[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(topicInt);
            dest.writeInt(offset);
        }
    }
}
