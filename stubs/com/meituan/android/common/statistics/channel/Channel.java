package com.meituan.android.common.statistics.channel;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics SDK's reporting channel: every event written is turned into the
 * SDK's JSON shape (category, nm, evs{val_bid, val_cid, val_lab}) and logged; nothing is uploaded.
 * Tags set through updateTag are kept and attached to later events.
 */
public class Channel {
    private static final String TAG = "LxChannel";

    private final String channelName;
    private final Map<String, Map<String, Object>> tags = new ConcurrentHashMap<>();

    public Channel(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> valLab) {
        record(EventName.PAGE_VIEW, pageInfoKey, null, cid, valLab, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid) {
        record(EventName.PAGE_DISAPPEAR, pageInfoKey, null, cid, null, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> valLab) {
        record(EventName.PAGE_DISAPPEAR, pageInfoKey, null, cid, valLab, null);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        record(EventName.MODEL_VIEW, pageInfoKey, bid, cid, valLab, null);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid, int index) {
        record(EventName.MODEL_VIEW, pageInfoKey, bid, cid, valLab, index);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        record(EventName.CLICK, pageInfoKey, bid, cid, valLab, null);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid, int index) {
        record(EventName.CLICK, pageInfoKey, bid, cid, valLab, index);
    }

    public void writeBizOrder(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        record(EventName.ORDER, pageInfoKey, bid, cid, valLab, null);
    }

    /** Writes a page view for a page shown automatically; the cid is the one the page set. */
    public void writeAutoPageView(String pageInfoKey, Map<String, Object> valLab) {
        record(EventName.PAGE_VIEW, pageInfoKey, null, null, valLab, null);
    }

    public void writeAutoPageDisappear(String pageInfoKey, Map<String, Object> valLab) {
        record(EventName.PAGE_DISAPPEAR, pageInfoKey, null, null, valLab, null);
    }

    public void write(String pageInfoKey, EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        Integer index = null;
        if (!TextUtils.isEmpty(eventInfo.index)) {
            try {
                index = Integer.valueOf(eventInfo.index);
            } catch (NumberFormatException ignored) {
            }
        }
        record(eventInfo.nm, pageInfoKey, eventInfo.val_bid, eventInfo.val_cid, eventInfo.val_lab, index);
    }

    /** Logs the events cached until a page view arrived, each with the extra fields given. */
    public void reportCacheEventListAfterPv(Queue<EventCacheQueue.CacheEvent> events, JSONObject extra, boolean sample) {
        if (events == null) {
            return;
        }
        for (EventCacheQueue.CacheEvent cached : events) {
            try {
                JSONObject event = new JSONObject(cached.payload == null ? "{}" : cached.payload.toString());
                event.put("category", channelName == null ? "" : channelName);
                event.put("level", cached.level == null ? EventLevel.NORMAL.name() : cached.level.name());
                if (extra != null) {
                    for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        event.put(key, extra.get(key));
                    }
                }
                Log.i(TAG, event.toString());
            } catch (Exception e) {
                Log.w(TAG, "cached event not recorded", e);
            }
        }
    }

    /** Keeps the tag values under the key; they go along with each later event of this channel. */
    public void updateTag(String key, Map<String, Object> value) {
        if (key == null || value == null) {
            return;
        }
        Map<String, Object> existing = tags.get(key);
        if (existing == null) {
            tags.put(key, new HashMap<>(value));
        } else {
            synchronized (existing) {
                existing.putAll(value);
            }
        }
    }

    private void record(EventName nm, String pageInfoKey, String bid, String cid,
                        Map<String, Object> valLab, Integer index) {
        if (TextUtils.isEmpty(cid)) {
            cid = Statistics.getPageCid(pageInfoKey);
        }
        Map<String, Object> lab = new HashMap<>();
        Map<String, Object> pageLab = Statistics.getPageValLab(pageInfoKey);
        if (pageLab != null) {
            lab.putAll(pageLab);
        }
        if (valLab != null) {
            lab.putAll(valLab);
        }
        try {
            JSONObject evs = new JSONObject();
            evs.put("val_bid", bid == null ? "" : bid);
            evs.put("val_cid", cid == null ? "" : cid);
            evs.put("val_lab", new JSONObject(lab));
            if (index != null) {
                evs.put("index", index.intValue());
            }
            JSONObject event = new JSONObject();
            event.put("category", channelName == null ? "" : channelName);
            event.put("nm", nm == null ? "" : nm.name());
            event.put("level", (nm == EventName.CLICK ? EventLevel.URGENT : EventLevel.NORMAL).name());
            event.put("page_info_key", pageInfoKey == null ? "" : pageInfoKey);
            event.put("tm", System.currentTimeMillis());
            if (!tags.isEmpty()) {
                event.put("tag", new JSONObject(new HashMap<>(tags)));
            }
            event.put("evs", evs);
            Log.i(TAG, event.toString());
        } catch (Exception e) {
            Log.w(TAG, "event not recorded: " + nm + " " + bid, e);
        }
    }
}
