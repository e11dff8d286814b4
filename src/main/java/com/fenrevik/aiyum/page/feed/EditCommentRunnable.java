/*
 * Reports a re-edit button click for a feed item and then opens NotePublishActivity to edit that
 * note. Event ids follow the same OWNER / FEED_HISTORY split as the delete action. The note source
 * passed to the editor is HISTORY_NOTE on history pages and ME_PAGE on every other page type.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiSummaryDTO;
import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

import java.util.HashMap;

public final class EditCommentRunnable implements Runnable {
    public final FeedContext handler;
    public final Activity activity;
    public final FeedInfoDTO feed;
    public final int position;
    public final StatisticsPage statsPage;

    public EditCommentRunnable(FeedContext feedContext, FeedInfoDTO feedInfoDTO, int i, StatisticsPage statisticsPage, Activity activity) {
        this.handler = feedContext;
        this.feed = feedInfoDTO;
        this.position = i;
        this.statsPage = statisticsPage;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FeedContext feedContext = this.handler;
        FeedInfoDTO feedInfoDTO = this.feed;
        int i = this.position;
        StatisticsPage statisticsPage = this.statsPage;
        Activity activity = this.activity;
        // Kept in a local because the history type is compared twice: once for the event id and
        // once for the note source.
        FeedSourceType feedSourceType = FeedSourceType.FEED_HISTORY;
        HashMap m = new HashMap<>();
        m.put("button_name", "重新编辑");
        m.put("content_id", feedInfoDTO.feedId);
        m.put("module_index", String.valueOf(i));
        FeedSourceType feedSourceType2 = feedContext.pageType;
        if (feedSourceType2 == FeedSourceType.OWNER) {
            StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_u09xo608_mc", m, false);
        } else if (feedSourceType2 == feedSourceType) {
            StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_w35pm1yh_mc", m, false);
        }
        String str = feedInfoDTO.feedId;
        // An empty feed id skips the editor silently, although the click has already been
        // reported.
        if (!TextUtils.isEmpty(str)) {
            Log.d("MeFragment动态中", "编辑评价: noteId=" + str);
            NoteSource noteSource = feedContext.pageType == feedSourceType ? NoteSource.HISTORY_NOTE : NoteSource.ME_PAGE;
            // The place id and name are passed along with the note id, so the editor opens on the
            // same place.
            PoiSummaryDTO poiSummaryDTO = feedInfoDTO.poiInfo;
            NotePublishActivity.start(activity, noteSource, poiSummaryDTO.poiId, poiSummaryDTO.poiName, str);
        }
    }
}
