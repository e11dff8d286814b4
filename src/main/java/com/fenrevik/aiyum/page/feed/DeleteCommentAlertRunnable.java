/*
 * Reports a delete-button click for a feed item, then shows a confirmation dialog whose positive
 * button starts the deletion through DeleteCommentClickListener. The event id depends on the
 * context's page type, and other page types report nothing. The dialog needs an Activity, which is
 * taken from the context's fragment first and from findActivity otherwise.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

public final class DeleteCommentAlertRunnable implements Runnable {
    public final FeedContext handler;
    public final FeedInfoDTO feed;
    public final int position;
    public final StatisticsPage statsPage;

    public DeleteCommentAlertRunnable(FeedContext feedContext, FeedInfoDTO feedInfoDTO, int i, StatisticsPage statisticsPage) {
        this.handler = feedContext;
        this.feed = feedInfoDTO;
        this.position = i;
        this.statsPage = statisticsPage;
    }

    @Override
    public final void run() {
        FeedContext feedContext = this.handler;
        FeedInfoDTO feedInfoDTO = this.feed;
        int i = this.position;
        StatisticsPage statisticsPage = this.statsPage;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("button_name", "删除");
        hashMap.put("content_id", feedInfoDTO.feedId);
        hashMap.put("module_index", String.valueOf(i));
        // Only OWNER and FEED_HISTORY pages report, and both send the same payload under different
        // event ids.
        FeedSourceType feedSourceType = feedContext.pageType;
        if (feedSourceType == FeedSourceType.OWNER) {
            StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_u09xo608_mc", hashMap, false);
        } else if (feedSourceType == FeedSourceType.FEED_HISTORY) {
            StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_w35pm1yh_mc", hashMap, false);
        }
        String str = feedInfoDTO.feedId;
        Fragment fragment = feedContext.fragment;
        // A fragment that is not attached gives a null activity, so the context's own lookup is
        // the fallback.
        Activity activity2 = fragment != null ? fragment.getActivity() : null;
        if (activity2 == null) {
            activity2 = feedContext.findActivity();
        }
        // Without an activity no dialog can be built, so the click is only logged; the statistics
        // event above has already been sent.
        if (activity2 == null) {
            LogHelper.log("FeedCellHandler", "showDeleteAlert: activity is null, cannot show delete alert");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
        builder.setTitle("删除这条评价");
        builder.setPositiveButton("删除", new DeleteCommentClickListener(feedContext, str));
        builder.setNegativeButton("取消", DismissClickListener.INSTANCE);
        AlertDialog create = builder.create();
        create.show();
        // The buttons exist only after show(), so their colours are set afterwards; -1 and -2 are
        // DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        create.getButton(-1).setTextColor(Color.parseColor("#FF3B30"));
        create.getButton(-2).setTextColor(Color.parseColor("#010626"));
    }
}
