package com.meituan.android.common.statistics.pageinfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics SDK's page record: the page key, the cid and val_lab the app set,
 * the page it was opened from, its request ids and its channel.
 */
public class PageInfo {
    private final String key;
    private final String ref;
    private final String requestId;
    private final String requestRefId;
    private volatile String cid;
    private volatile String channelName;
    private volatile String processName;
    private final ConcurrentHashMap<String, Object> valLab = new ConcurrentHashMap<>();

    public PageInfo(String key, String ref, String requestId, String requestRefId) {
        this.key = key;
        this.ref = ref;
        this.requestId = requestId;
        this.requestRefId = requestRefId;
    }

    public String getKey() {
        return key;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRef() {
        return ref;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestRefId() {
        return requestRefId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public ConcurrentHashMap<String, Object> getValLab() {
        return valLab;
    }

    /** Replaces the val_lab; entries with a null key or value are left out. */
    public void setValLab(Map<String, Object> lab) {
        valLab.clear();
        if (lab != null) {
            for (Map.Entry<String, Object> e : lab.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    valLab.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public void clearValLab() {
        valLab.clear();
    }
}
