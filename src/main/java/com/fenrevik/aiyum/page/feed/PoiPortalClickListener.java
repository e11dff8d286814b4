/*
 * Handles a tap on a review card's place area. It reports a click event with the feed id, then
 * opens the note page through YumPortal. The card's listener must be a FeedActionHandler, whose
 * host context supplies the statistics page and the Context used for navigation.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiSummaryDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

public final class PoiPortalClickListener implements View.OnClickListener {
    public final FeedReviewCardView cell;
    public final FeedReviewCardView.OnItemClickListener holder;

    public PoiPortalClickListener(FeedReviewCardView reviewCardView, FeedReviewCardView.OnItemClickListener onItemClickListener) {
        this.cell = reviewCardView;
        this.holder = onItemClickListener;
    }

    @Override
    public final void onClick(View view) {
        FeedReviewCardView reviewCardView = this.cell;
        FeedReviewCardView.OnItemClickListener onItemClickListener = this.holder;
        if (onItemClickListener != null) {
            FeedInfoDTO feedInfoDTO = reviewCardView.feedInfo;
            FeedContext feedContext = ((FeedActionHandler) onItemClickListener).host;
            // A feed without an id does nothing at all: no event and no navigation.
            if (feedInfoDTO != null && feedInfoDTO.feedId != null) {
                StatisticsPage statisticsPage = feedContext.getStatisticsPage();
                // Without a statistics page the event is skipped, but navigation still happens.
                if (statisticsPage != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("content_id", feedInfoDTO.feedId);
                    StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_yuhxrvnb_mc", hashMap, false);
                }
                PoiSummaryDTO poiSummaryDTO = feedInfoDTO.poiInfo;
                // A place id is required before navigating, yet the link is a note link built from
                // the feed id, with null for its other two arguments.
                if (poiSummaryDTO != null && poiSummaryDTO.poiId != null) {
                    PortalLink link = PortalLinks.note(feedInfoDTO.feedId, null, null);
                    Context context = feedContext.context;
                    YumPortal portal = YumPortal.instance;
                    YumPortal.dispatch(context, link.toUri());
                }
            }
        }
    }
}
