/*
 * One click listener shared by three unrelated views and chosen by kind. Kind 0 opens the author
 * profile of a review card, kind 1 applies a food filter option in a map popup, and any other
 * value passes a taste tag string to its adapter's callback. first and second hold the objects
 * each branch casts to, so the constructor arguments must match the kind.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.page.albumlist.SearchTask;
import com.fenrevik.aiyum.page.me.map.FoodFilterPopup;
import com.fenrevik.aiyum.page.me.map.MapPoint;
import com.fenrevik.aiyum.page.tastetag.TasteTagAdapter;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiActionClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FeedReviewCardView reviewCardView = (FeedReviewCardView) this.first;
                FeedReviewCardView.OnItemClickListener onItemClickListener = (FeedReviewCardView.OnItemClickListener) this.second;
                // The listener is cast to FeedActionHandler, so only that type may be passed for
                // kind 0; a null listener does nothing.
                if (onItemClickListener != null) {
                    FeedInfoDTO feedInfoDTO = reviewCardView.feedInfo;
                    ((FeedActionHandler) onItemClickListener).openAuthorProfile(feedInfoDTO);
                    break;
                }
                break;
            case 1:
                FoodFilterPopup foodFilterPopup = (FoodFilterPopup) this.first;
                MapPoint mapPoint = (MapPoint) this.second;
                MapPoint mapPoint2 = foodFilterPopup.getSelectedOption();
                // Tapping the option that is already selected only closes the popup. A new option
                // is stored and redrawn, and its search runs after a 100 ms delay.
                if (mapPoint == mapPoint2) {
                    foodFilterPopup.hide();
                } else {
                    foodFilterPopup.setSelectedOption(mapPoint);
                    foodFilterPopup.refreshSelection();
                    foodFilterPopup.postDelayed(new SearchTask(foodFilterPopup, mapPoint, 1), 100L);
                }
                break;
            default:
                TasteTagAdapter tasteTagAdapter = (TasteTagAdapter) this.first;
                String str = (String) this.second;
                tasteTagAdapter.getOnTagClick().invoke(str);
                break;
        }
    }
}
