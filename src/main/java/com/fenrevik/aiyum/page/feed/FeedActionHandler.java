/*
 * Turns clicks on feed cards into statistics events and in-app navigation, using the FeedContext
 * for the page type, the statistics page and the Android context used to dispatch portal links.
 * Avatar clicks report an event and open the author's profile. Feed clicks report an event
 * carrying button and tab names, then open a note or an album. openAuthorProfile navigates without
 * reporting. Reporting is skipped whenever no statistics page is found, while navigation still
 * happens.
 */
package com.fenrevik.aiyum.page.feed;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

/**
 * Feed 点击事件处理器实现。
 * <p>
 * 处理来自 {@code FeedReviewCardView} 的点击回调：
 * <ul>
 *   <li>{@link #onAvatarClick(FeedInfoDTO)} — 点击头像上报统计并跳转主页</li>
 *   <li>{@link #onFeedClick(FeedInfoDTO)} — 点击 Feed 卡片跳转笔记/专辑详情</li>
 *   <li>{@link #openAuthorProfile(FeedInfoDTO)} — 跳转作者主页，不上报统计</li>
 * </ul>
 * </p>
 */
public final class FeedActionHandler implements FeedReviewCardView.OnItemClickListener {

    public final FeedContext host;

    public FeedActionHandler(FeedContext host) {
        this.host = host;
    }

    @Override
    public final void onAvatarClick(FeedInfoDTO feed) {
        // The event needs a feed id and a statistics page; navigation below is decided separately,
        // so a missing id or page only drops the report.
        if (feed != null && feed.feedId != null) {
            StatisticsPage page = host.getStatisticsPage();
            if (page != null) {
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("content_id", feed.feedId);
                StatisticsReporter.reportPageEvent(page, "b_yum_yuhxrvnb_mc", eventParams, false);
            }
        }
        if (feed != null) {
            AuthorInfoDTO author = feed.userInfo;
            if (author != null) {
                // Opens the guest or own profile for the author's user id; nothing happens when
                // the feed has no author info.
                PortalLink link = PortalLinks.guestOrMe(author.yumUserId, null, null);
                YumPortal.dispatch(host.context, link.toUri());
            }
        }
    }

    @Override
    public final void onFeedClick(FeedInfoDTO feed) {
        // Both the report and the navigation need the id and the type, so a feed lacking either is
        // ignored entirely.
        if (feed == null || feed.feedId == null || feed.feedType == null) return;
        HashMap<String, Object> eventParams = new HashMap<>();
        // Type 3 is reported as "新专辑", 4 as "专辑更新" and any other type as "新评价"; for example, type
        // 2 gives "新评价".
        String buttonName = feed.feedType.intValue() == 3 ? "新专辑"
                : feed.feedType.intValue() == 4 ? "专辑更新" : "新评价";
        FeedSourceType pageType = host.pageType;
        String tabName;
        if (pageType == FeedSourceType.FEED_FOLLOWED) {
            tabName = "关注";
        } else if (pageType == FeedSourceType.FEED_HISTORY) {
            tabName = "历史评价";
        } else if (pageType == FeedSourceType.FEED_TOPIC) {
            tabName = "话题";
        } else if (pageType == FeedSourceType.OWNER) {
            tabName = "个人主页";
        } else if (pageType == FeedSourceType.POI) {
            tabName = "POI详情";
        } else if (pageType == FeedSourceType.GUEST) {
            tabName = "他人主页";
        } else {
            // FEED_SUGGEST and any unlisted or null page type are reported under the "推荐" tab.
            tabName = "推荐";
        }
        eventParams.put("button_name", buttonName);
        eventParams.put("tab_name", tabName);
        eventParams.put("content_id", feed.feedId);
        eventParams.put("content_type", feed.getContentType());
        StatisticsPage page = host.getStatisticsPage();
        if (page != null) {
            StatisticsReporter.reportPageEvent(page, "b_yum_2beunamk_mc", eventParams, false);
        }
        String id = feed.feedId;
        // Only types 1 and 2 open a note; every other type, including 3 and 4, opens the album
        // page with the feed id.
        if (feed.feedType.intValue() != 1 && feed.feedType.intValue() != 2) {
            PortalLink link = PortalLinks.album(id);
            YumPortal.dispatch(host.context, link.toUri());
        } else {
            PortalLink link = PortalLinks.note(id, null, null);
            YumPortal.dispatch(host.context, link.toUri());
        }
    }

    @Override
    public final void openAuthorProfile(FeedInfoDTO feed) {
        if (feed != null) {
            AuthorInfoDTO author = feed.userInfo;
            if (author != null) {
                PortalLink link = PortalLinks.guestOrMe(author.yumUserId, null, null);
                YumPortal.dispatch(host.context, link.toUri());
            }
        }
    }
}
