/*
 * Dispatches one view click to one of three actions chosen by the mode given at construction, with
 * target and extra holding the objects that action needs. Mode 0 asks a LoginActivity to jump to
 * login using the type of a LoginEventSink. Mode 1 handles a feed review card's more button: it
 * reports click statistics, finds an Activity, and shows an action sheet offering re-edit and
 * delete. Any other mode logs, reports an event against a NotePublishSearchPoiFragment's
 * statistics page, and dispatches an add-restaurant portal link through a Context.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.ActionItem;
import com.fenrevik.aiyum.foundation.ui.ActionSheet;
import com.fenrevik.aiyum.page.feed.DeleteCommentAlertRunnable;
import com.fenrevik.aiyum.page.feed.EditCommentRunnable;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feed.FeedSourceType;
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClickHandler implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int mode;
    /**
     * Cast on each click according to mode: a LoginActivity for 0, a FeedReviewCardView for 1, and
     * a NotePublishSearchPoiFragment for any other value; an object of another type makes the cast
     * throw ClassCastException when clicked.
     */
    public final Object target;
    public final Object extra;

    /**
     * Parameter order differs from field order: the first argument becomes target, the second
     * becomes extra, and the third becomes mode.
     */
    public ClickHandler(Object objectValue, Object extraFlag, int objectPeriod) {
        this.mode = objectPeriod;
        this.target = objectValue;
        this.extra = extraFlag;
    }

    @Override
    public void onClick(View element) {
        // Only 0 and 1 are matched explicitly, so every other int, including negative values,
        // takes the default branch.
        switch (this.mode) {
            case 0:
                LoginActivity host = (LoginActivity)this.target;
                LoginEventSink target2 = (LoginEventSink)this.extra;
                host.jumpToLogin(target2.type);
                return;
            case 1:
                FeedReviewCardView itemView = (FeedReviewCardView)this.target;
                FeedReviewCardView.OnItemClickListener listener = (FeedReviewCardView.OnItemClickListener)this.extra;
                // With no listener the click does nothing: no statistics are reported and no sheet
                // is shown.
                if (listener == null) {
                    return;
                }
                FeedInfoDTO feedInfo = itemView.feedInfo;
                int position = itemView.position;
                // The listener is assumed to be a FeedActionHandler so its host FeedContext can
                // supply the page, page type, fragment and context used below.
                FeedContext feedContext = ((FeedActionHandler)listener).host;
                StatisticsPage page = feedContext.getStatisticsPage();
                // A missing feed, feed id or statistics page stops the handler before any event is
                // reported or any sheet is built.
                if (feedInfo == null || feedInfo.feedId == null || page == null) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("content_id", feedInfo.feedId);
                StatisticsReporter.reportPageEvent(page, "b_yum_kln2v2lg_mc", params, false);
                FeedSourceType pageType = feedContext.pageType;
                // Only owner and feed-history pages get the second, module-level event, which
                // carries the card position as a string; for example position 3 is sent as
                // module_index "3", under a different event id for each of the two page types.
                if (pageType == FeedSourceType.OWNER || pageType == FeedSourceType.FEED_HISTORY) {
                    HashMap<String, Object> moduleParams = new HashMap<>();
                    moduleParams.put("content_id", feedInfo.feedId);
                    moduleParams.put("module_index", String.valueOf(position));
                    if (feedContext.pageType == FeedSourceType.OWNER) {
                        StatisticsReporter.reportPageEvent(page, "b_yum_d2th44tq_mc", moduleParams, false);
                    } else {
                        StatisticsReporter.reportPageEvent(page, "b_yum_el5ubbg5_mc", moduleParams, false);
                    }
                }
                // The Activity comes first from the context's fragment, and only if that yields
                // null from findActivity; without either the sheet cannot be shown, so the click
                // is logged and dropped.
                Activity activity = null;
                Fragment fragment = feedContext.fragment;
                if (fragment != null) {
                    activity = fragment.getActivity();
                }
                if (activity == null) {
                    activity = feedContext.findActivity();
                }
                if (activity == null) {
                    LogHelper.log("FeedCellHandler", "handleMoreButtonClick: activity is null, cannot show action sheet");
                    return;
                }
                ArrayList<ActionItem> actions = new ArrayList<>();
                // The edit runnable receives the resolved Activity while the delete runnable does
                // not; both share the same feed, position and statistics page.
                actions.add(new ActionItem("重新编辑", feedContext.context.getColor(R.color.primary_text), new EditCommentRunnable(feedContext, feedInfo, position, page, activity)));
                actions.add(new ActionItem("删除", Color.parseColor("#FF3B30"), new DeleteCommentAlertRunnable(feedContext, feedInfo, position, page)));
                ActionSheet.showActionSheet(activity, "更多操作", actions);
                return;
            default:
                // Reached for every mode other than 0 and 1.
                NotePublishSearchPoiFragment target1 = (NotePublishSearchPoiFragment)this.target;
                Context host2 = (Context)this.extra;
                LogHelper.log("NotePublishSearchPoiFragment", "空结果点击添加餐厅");
                StatisticsReporter.reportEvent(target1.getStatisticsPage(), "b_yum_9shj7ktn_mc");
                // The add-restaurant link is built with the fixed argument "6" and dispatched
                // through the Context held in extra.
                YumPortal.dispatch(host2, PortalLinks.addRestaurant("6").toUri());
        }
    }
}
