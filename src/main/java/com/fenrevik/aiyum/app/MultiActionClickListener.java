/*
 * Handles three click kinds, selected by type. Type 0 toggles a filter key in the popup's
 * multi-select set and redraws the grid. Type 1 reports a statistics event and opens the note page
 * for the clicked feed card. Any other type opens the recommender certificate dialog on the Me
 * page, but only when the badge is visible and a certificate URL exists.
 */
package com.fenrevik.aiyum.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.me.CertificateDialog;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.MePageHost;
import com.fenrevik.aiyum.page.me.ProfileViewHolder;

import java.util.HashMap;

/** Handles different types of click events */
public final class MultiActionClickListener implements View.OnClickListener {
  public final int type;
  public final Object target;
  public final Object data;

  public MultiActionClickListener(Object target, Object data, int type) {
    this.type = type;
    this.target = target;
    this.data = data;
  }

  @Override
  public void onClick(View v) {
    switch (type) {
      case 0:
        {
          FilterPopup.GridAdapter adapter = (FilterPopup.GridAdapter) target;
          FilterItemDTO fil = (FilterItemDTO) data;

          // Toggles membership: a selected key is removed and an unselected one added, so the set
          // has no duplicates.
          if (adapter.popup.selectedKeys.contains(fil.filterKey)) {
            adapter.popup.selectedKeys.remove(fil.filterKey);
          } else {
            adapter.popup.selectedKeys.add(fil.filterKey);
          }

          // Full redraw so every cell picks up its new selected state.
          adapter.notifyDataSetChanged();
        }
        break;

      case 1:
        {
          FeedReviewCardView view = (FeedReviewCardView) target;
          FeedReviewCardView.OnItemClickListener listener =
              (FeedReviewCardView.OnItemClickListener) data;

          FeedInfoDTO info = view.feedInfo;
          if (listener != null) {
            FeedActionHandler handler = (FeedActionHandler) listener;
            FeedContext feedContext = handler.host;
            String feedId;

            // Without a feed id nothing is reported or opened.
            feedId = info != null ? info.feedId : null;
            if (feedId != null) {

              // The event is skipped when the host has no statistics page, but navigation still
              // happens.
              StatisticsPage stats = feedContext.getStatisticsPage();
              if (stats != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("content_id", feedId);

                StatisticsReporter.reportPageEvent(
                        stats, "b_yum_rs71234v_mc", params, false);
              }

              PortalLink link = PortalLinks.note(feedId, null, null);
              // Opens the note page for the feed id through the portal router with the feed
              // context.
              YumPortal.dispatch(feedContext.context, link.toUri());
            }
          }
        }
        break;

      default:
        {
          ProfileViewHolder holder = (ProfileViewHolder) target;
          MePageHost host = (MePageHost) data;

          // True only when the host's user has a non-empty certificate letter URL.
          boolean hasCert = false;
          if (host != null) {
            MeFragment frag = (MeFragment) host;
            UserInfoDTO user = frag.userInfo;
            if (user != null && !TextUtils.isEmpty(user.appointmentLetterUrl)) {
              hasCert = true;
            }
          }

          // Needs a host, a visible badge and a certificate URL; otherwise the click does nothing.
          if (host != null
                  && holder.epicureBadge.getVisibility() == View.VISIBLE
                  && hasCert) {

            MeFragment frag = (MeFragment) host;
            UserInfoDTO user = frag.userInfo;
            String userId = null;

            // The click event is reported only when a user id is present.
            if (user != null && !TextUtils.isEmpty(user.yumUserId)) {
              userId = user.yumUserId;

              HashMap<String, Object> data = new HashMap<>();
              data.put("user_id", userId);
              StatisticsReporter.reportPageEvent(
                      frag, "b_yum_kpkmnw1u_mc", data, false);
            }

            user = frag.userInfo;
            // User info is read again; the toast shows when the URL is empty at this point.
            if (user != null && !TextUtils.isEmpty(user.appointmentLetterUrl)) {
              Activity act = frag.getActivity();
              // The dialog needs an activity that is neither finishing nor destroyed.
              if (act != null
                      && !act.isFinishing()
                      && !act.isDestroyed()) {

                String certUrl = frag.userInfo.appointmentLetterUrl;
                if (!act.isFinishing() && !act.isDestroyed()) {
                  new CertificateDialog(act, certUrl, frag).show();
                }
              }
            } else {
              frag.showToast("推荐官聘书加载中，请稍后再试");
            }
          }
        }
        break;
    }
  }
}
