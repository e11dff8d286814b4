/*
 * Handles clicks for three views, picking behaviour by type and casting target and data to match.
 * Type 0 clears the popup's selected filter key, reports a distance filter through the popup's
 * callback and schedules a reload task 100 ms later. Type 1 sends the card's feed info to the
 * avatar handler. Any other type copies a history keyword into the navigation page's search box
 * and starts a search.
 */
package com.fenrevik.aiyum.app;

import android.os.Handler;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.poi.OriginSearchView;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;

import java.util.Objects;

public final class ClickActionListener implements View.OnClickListener {
  public final int type;
  public final Object target;
  public final Object data;

  public ClickActionListener(Object target, Object data, int type) {
    this.type = type;
    this.target = target;
    this.data = data;
  }

  @Override
  public void onClick(View v) {
    switch (type) {
      case 0:
        {
          FilterPopup popup = (FilterPopup) target;
          FilterItemDTO fil = (FilterItemDTO) data;

          // Clearing the key comes before rendering, so no chip appears selected once the distance
          // choice is reported.
          popup.selectedFilterKey = "";
          popup.renderNearbyChips();

          if (popup.resultCallback != null) {
            // Reports under the fixed section name "distanceFilter" with the clicked item's key
            // and display name; with no callback set, the reload still runs.
            popup.resultCallback.onResult(
                "distanceFilter", fil.filterKey, fil.filterName);
          }

          Handler handler = new Handler();
          OwnerReloadTask task = new OwnerReloadTask(popup);
          // The 100 ms delay lets the re-rendered chips show before OwnerReloadTask runs on the
          // thread the Handler was created on.
          handler.postDelayed(task, 100);
        }
        break;

      case 1:
        {
          FeedReviewCardView view = (FeedReviewCardView) target;
          FeedReviewCardView.OnItemClickListener listener =
              (FeedReviewCardView.OnItemClickListener) data;

          FeedInfoDTO info = view.feedInfo;

          if (listener != null) {
            Objects.requireNonNull(view);
            // Only a FeedActionHandler is accepted here; any other OnItemClickListener
            // implementation fails at this cast.
            FeedActionHandler handler = (FeedActionHandler) listener;
            handler.onAvatarClick(info);
          }
        }
        break;

      default:
        {
          OriginSearchView search = (OriginSearchView) target;
          String history = (String) data;

          OriginSearchView.HistoryKeywordListener listener =
              search.historyKeywordListener;
          // The listener is only tested for presence; the search is driven directly through the
          // activity's views.
          if (listener != null) {
            // The panel must belong to a PoiNavigationActivity, or the cast throws.
            PoiNavigationActivity act = (PoiNavigationActivity) search.activity;
            act.searchInput.setText(history);
            // Puts the cursor after the last character of the inserted keyword.
            act.searchInput.setSelection(history.length());
            act.suggestionPanel.startSearch(history);
          }
        }
        break;
    }
  }
}
