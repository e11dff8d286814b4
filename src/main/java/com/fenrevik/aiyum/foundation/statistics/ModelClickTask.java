/*
 * Runnable that sends one click event to the statistics channel. When updateTags is set and extras
 * is non-null, it first records a copy of extras plus the bid under the cid in the "yum" tag. It
 * then writes the model click with the original extras.
 */
package com.fenrevik.aiyum.foundation.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public final class ModelClickTask implements Runnable {

    public final String cid;
    public final String bid;
    public final Map extras;
    public final String pageInfoKey;
    public final boolean updateTags;

    public ModelClickTask(String cid, String bid, boolean updateTags, Map extras, String pageInfoKey) {

        this.cid = cid;
        this.bid = bid;
        this.updateTags = updateTags;
        this.extras = extras;
        this.pageInfoKey = pageInfoKey;
    }

    @Override
    public final void run() {
        String cid = this.cid;
        String bid = this.bid;
        boolean updateTags = this.updateTags;
        Map extras = this.extras;
        String pageInfoKey = this.pageInfoKey;
        if (updateTags && extras != null) {
            // The copy keeps "bid" out of the caller's map, which is sent unchanged below.
            HashMap hashMap = new HashMap(extras);
            hashMap.put("bid", bid);
            Statistics.getChannel().updateTag("yum", Map.of(cid, hashMap));
        }
        Statistics.getChannel().writeModelClick(pageInfoKey, bid, extras, cid);
    }
}
