/*
 * Handles two click kinds, selected by type. Type 0 records the tapped area filter on its popup,
 * reports it under a section key and hides the popup 100 ms later through FilterRefreshRunnable.
 * Any other type forwards the card's feed info to the feed-click handler.
 */
package com.fenrevik.aiyum.app;

import android.os.Handler;
import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;

import java.util.Objects;

public final class FilterClickListener implements View.OnClickListener {
  public final int type;
  public final Object target;
  public final Object data;

  public FilterClickListener(Object target, Object data, int type) {
    this.type = type;
    this.target = target;
    this.data = data;
  }

  @Override
  public void onClick(View v) {
    switch (type) {
      case 0:
        {
          FilterPopup.ItemAdapter adapter = (FilterPopup.ItemAdapter) target;
          FilterItemDTO filterItem = (FilterItemDTO) data;

          Objects.requireNonNull(adapter);

          // Gives haptic feedback before the selection changes.
          VibrationHelper.vibrate(2);

          FilterPopup popup = adapter.popup;
          popup.selectedFilterKey = filterItem.filterKey;
          // Recomputed after the key is stored, so the flag reflects the new selection.
          popup.districtSelected = popup.isDistrictSelected();

          LogHelper.log("selectedSubAreaString", popup.selectedFilterKey);
          LogHelper.log("selectedAreaString", popup.activeSectionKey);
          LogHelper.log("filterItem.filterName", filterItem.filterName);

          if (popup.resultCallback != null) {
            // A district selection reports under "districtFilter"; otherwise under the active
            // section key, for example a business-area section.
            String sectionKey =
                popup.isDistrictSelected()
                    ? "districtFilter"
                    : popup.activeSectionKey;

            popup.resultCallback.onResult(
                sectionKey, popup.selectedFilterKey, filterItem.filterName);
          } else {
            // The selection stays stored even when no callback receives it.
            LogHelper.log(null, "tradeAreaCallback为空");
          }

          Handler handler = new Handler();
          FilterRefreshRunnable task = new FilterRefreshRunnable(adapter);
          // After 100 ms FilterRefreshRunnable hides the panel and then the root view.
          handler.postDelayed(task, 100);
        }
        break;

      default:
        {
          FeedReviewCardView view = (FeedReviewCardView) target;
          FeedReviewCardView.OnItemClickListener listener =
              (FeedReviewCardView.OnItemClickListener) data;

          FeedInfoDTO info = view.feedInfo;

          if (listener != null) {
            Objects.requireNonNull(view);
            // Casts straight to FeedActionHandler, so other listener types fail here.
            FeedActionHandler handler = (FeedActionHandler) listener;
            handler.onFeedClick(info);
          }
        }
        break;
    }
  }
}
