/*
 * Runs once after the description text is laid out, since it removes itself first, and shows the
 * card's fade view when the text reached its line limit. It hides the fade otherwise, or when no
 * layout exists yet.
 */
package com.fenrevik.aiyum.page.feed;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

public final class EllipsisToggleListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FeedAlbumCardView cardView;

    public EllipsisToggleListener(FeedAlbumCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onGlobalLayout() {
        cardView.descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Layout layout = cardView.descriptionText.getLayout();
        if (layout == null) {
            cardView.descriptionFade.setVisibility(View.GONE);
            return;
        }
        // 行数达到最大行数时视为被折叠，显示折叠提示
        int totalLines = layout.getLineCount();
        int maxLines = cardView.descriptionText.getMaxLines();
        // Equal counts also show the fade: with maxLines 3, text of exactly three lines shows it.
        boolean hasEllipsis = totalLines >= maxLines;
        cardView.descriptionFade.setVisibility(hasEllipsis ? View.VISIBLE : View.GONE);
    }
}
