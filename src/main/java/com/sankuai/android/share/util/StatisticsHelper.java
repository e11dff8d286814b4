/*
 * Builds analytics events and writes them to the statistics channel. StatEvent is an EventInfo
 * raised to urgent level. The factory methods create it with a bid and labels and set its event
 * name; the caller fills in pageName, val_cid and optionally index before calling report.
 */
package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.Map;

public final class StatisticsHelper {

    public static final class StatEvent extends EventInfo {
        public String pageName;

        /**
         * A null label map leaves the inherited val_lab as it is.
         */
        public StatEvent(String val_bid, Map<String, Object> val_lab) {
            this.level = EventLevel.URGENT;
            this.val_bid = val_bid;
            if (val_lab != null) {
                this.val_lab = val_lab;
            }
        }

        /**
         * With no channel available the event is dropped without error.
         */
        public final void report() {
            Channel channel = Statistics.getChannel();
            if (channel == null) {
                return;
            }
            // Without an index, click and view events are written in their short form; page view
            // and disappear ignore index on either path. Event names outside these four write
            // nothing.
            if (TextUtils.isEmpty(this.index)) {
                EventName eventName = this.nm;
                if (eventName == EventName.CLICK) {
                    channel.writeModelClick(this.pageName, this.val_bid, this.val_lab, this.val_cid);
                } else if (eventName == EventName.MODEL_VIEW) {
                    channel.writeModelView(this.pageName, this.val_bid, this.val_lab, this.val_cid);
                } else if (eventName == EventName.PAGE_VIEW) {
                    channel.writePageView(this.pageName, this.val_cid, this.val_lab);
                } else if (eventName == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(this.pageName, this.val_cid);
                }
            } else {
                // The local val_cid holds the parsed index, while the field this.val_cid is still
                // passed separately. "3" gives 3, and text that cannot be parsed gives -1.
                int val_cid = -1;
                try {
                    val_cid = com.sankuai.common.utils.NumberUtils.parseInt(this.index, -1);
                } catch (Exception ignored) {
                }
                EventName eventName = this.nm;
                if (eventName == EventName.CLICK) {
                    channel.writeModelClick(this.pageName, this.val_bid, this.val_lab, this.val_cid, val_cid);
                } else if (eventName == EventName.MODEL_VIEW) {
                    channel.writeModelView(this.pageName, this.val_bid, this.val_lab, this.val_cid, val_cid);
                } else if (eventName == EventName.PAGE_VIEW) {
                    channel.writePageView(this.pageName, this.val_cid, this.val_lab);
                } else if (eventName == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(this.pageName, this.val_cid);
                }
            }
        }
    }

    /**
     * The returned event still needs pageName and val_cid set before report is called.
     */
    public static StatEvent createClickEvent(String bid, Map<String, Object> lab) {
        StatEvent event = new StatEvent(bid, lab);
        event.nm = EventName.CLICK;
        return event;
    }

    public static StatEvent createModelViewEvent(String bid, Map<String, Object> lab) {
        StatEvent event = new StatEvent(bid, lab);
        event.nm = EventName.MODEL_VIEW;
        return event;
    }
}
