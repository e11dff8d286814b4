/*
 * Copies the positive per-bid counts kept by the flow scheduler into the event's inner object as a
 * JSON array under bid_blacklist. Events whose nt is 8 are skipped.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import com.meituan.android.common.statistics.flowmanager.client.FlowScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将 bid 黑名单计数（num > 0 的项）写入埋点数据 inner 中。
 */
public final class BidBlacklistBuilder extends InnerDataBuilder{

    public static final class SingletonHolder {
        public static final BidBlacklistBuilder INSTANCE = new BidBlacklistBuilder();

        private SingletonHolder() {
        }
    }

    @Override
    public final boolean shouldApply() {
        return enabled;
    }

    @Override
    public final void apply(Context context, JSONObject eventData, JSONObject inner) {
        if (inner == null) return;
        // A missing nt defaults to -1, so only events explicitly marked 8 are skipped.
        int nt = eventData.optInt("nt", -1);
        if (nt == 8) return;

        // The map is shared with FlowScheduler, and iterating a ConcurrentHashMap does not throw
        // on concurrent updates, though those updates may or may not be seen.
        ConcurrentHashMap<String, Integer> flowBidStats = FlowScheduler.SingletonHolder.instance.flowBidStats;
        try {
            JSONArray bidStats = new JSONArray();
            for (Map.Entry<String, Integer> entry : flowBidStats.entrySet()) {
                // Entries with a zero or negative count are dropped, so a map of {a=3, b=0} yields
                // [{"bid":"a","num":3}].
                if (entry == null || entry.getKey() == null || entry.getValue() == null || entry.getValue() <= 0) {
                    continue;
                }
                String bid = entry.getKey();
                int num = entry.getValue();
                JSONObject bidItem = new JSONObject();
                bidItem.put("bid", bid);
                bidItem.put("num", num);
                bidStats.put(bidItem);
            }
            // The array is written even when it is empty because no count qualified.
            inner.put("bid_blacklist", bidStats);
        } catch (Exception ignored) {
            // empty
        }

    }


}
