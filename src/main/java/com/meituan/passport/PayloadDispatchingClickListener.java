/*
 * Routes a single click to one of three unrelated handlers, chosen by the type value fixed at
 * construction. Type 0 closes a login dialog after reporting, type 1 activates a filter section in
 * a popup and refreshes its lists, and any other value toggles the wish state of a feed card. The
 * target and payload fields are untyped and cast inside each branch. Each type must be paired with
 * matching objects, or the click throws ClassCastException.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feed.FeedWishHandler;

import java.util.HashMap;
import java.util.Objects;

public final class PayloadDispatchingClickListener implements View.OnClickListener {
  public final int type;
  public final Object target;
  public final Object payload;

  @Override
    public final void onClick(View view) {
    switch (type) {
      case 0:
        Objects.requireNonNull(((LoginActivity.LoginDialogHandler) target));
        LoginEventSink loginEvent = (LoginEventSink) payload;

                // The login type code is 3 when the payload is AccountPassword, and 2 for any
                // other payload, null included.
                LoginAnalytics.getInstance().reportLogin(((LoginActivity.LoginDialogHandler) target).activity, loginEvent == LoginEventSink.AccountPassword ? 3 : 2, "-999");
                StatisticsReporter.reportModelClick(((LoginActivity.LoginDialogHandler) target).activity, "b_gjapgn91", "c_hvcwz3nv");
                // The close label follows the same test: AccountPassword gets the account-password
                // text, and anything else gets the SMS/voice-code text.
                LoginBiReporter.reportCloseAndBackDefault("关闭", loginEvent == LoginEventSink.AccountPassword ? "账号密码登录" : "短信-语音验证码登录");
                ((LoginActivity.LoginDialogHandler) target).activity.cancelLogin();
                return;
      case 1:
        FilterPopup.SectionAdapter adapter = (FilterPopup.SectionAdapter) target;
        String key = (String) payload;

        // The clicked key is stored first so that every refresh below renders with that section
        // active.
        adapter.popup.activeSectionKey = key;
        VibrationHelper.vibrate(2);
        if ("districtFilter".equals(key)) {
          // For the district section, the group is recomputed only when no group name is set yet,
          // meaning it is null or empty.
          boolean needUpdate = adapter.popup.selectedGroupName == null || adapter.popup.selectedGroupName.isEmpty();
          if (needUpdate) {
            ((FilterPopup.SectionAdapter) target).popup.updateSelectedGroup();
          }
        }
        ((FilterPopup.SectionAdapter) target).popup.updateColumnWidths();
        ((FilterPopup.SectionAdapter) target).notifyDataSetChanged();
        // groupAdapter may be null and is checked, while itemAdapter is dereferenced without a
        // check.
        if (((FilterPopup.SectionAdapter) target).popup.groupAdapter != null) {
          ((FilterPopup.SectionAdapter) target).popup.groupAdapter.notifyDataSetChanged();
        }
        ((FilterPopup.SectionAdapter) target).popup.itemAdapter.notifyDataSetChanged();
        ((FilterPopup.SectionAdapter) target).popup.renderIndexBar();
        // The scroll is scheduled last, after every adapter has been refreshed and the index bar
        // redrawn.
        FilterPopup.scheduleScroll(((FilterPopup.SectionAdapter) target).popup);
        return;
      default:
        // Every type other than 0 and 1 lands here, so the target must be a FeedReviewCardView.
        FeedReviewCardView itemView = (FeedReviewCardView) target;
        FeedReviewCardView.FeedActionHandler handler = (FeedReviewCardView.FeedActionHandler) payload;
        Objects.requireNonNull(itemView);
        if (handler != null) {
          FeedInfoDTO feedInfo = itemView.feedInfo;
          // The handler must be a FeedWishHandler, because its owner supplies both the statistics
          // page and the activity.
          FeedContext feedContext = ((FeedWishHandler) handler).owner;
          Objects.requireNonNull(feedContext);
          // With no feedInfo or no feedId, the click does nothing. When only the page is missing,
          // the statistics event is skipped but the wish toggle still runs.
          if (feedInfo != null && feedInfo.feedId != null) {
            StatisticsPage page = feedContext.getStatisticsPage();
            if (page != null) {
              HashMap<String, Object> map = new HashMap<>();
              map.put("content_id", feedInfo.feedId);
              com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportPageEvent(page, "b_yum_4x12o98d_mc", map, false);
            }
            feedInfo._localWishState.toggleWish(feedContext.findActivity());
          }
        }
        return;
    }
  }

  /**
   * The argument order (target, payload, type) differs from the field order.
   */
  public PayloadDispatchingClickListener(Object target, Object payload, int type) {
    this.type = type;
    this.target = target;
    this.payload = payload;
  }
}
