package com.fenrevik.aiyum.page.home.view;

import android.view.View;

/**
 * Keeps the top bar's location button within its share of the bubble: the city name may take the
 * left width less the button's start margin, the arrow and the gap before the arrow, and is cut
 * with an ellipsis beyond that. The width is set again only when it changes, so the relayout it
 * causes ends here.
 */
public final class BubbleLayoutListener implements View.OnLayoutChangeListener {
    public final HomeTopBarView topBar;
    public final int maxLeftWidth;
    public final int marginLeft;
    public final int iconWidth;
    public final int textMarginStart;

    public BubbleLayoutListener(HomeTopBarView topBar, int maxLeftWidth, int marginLeft, int iconWidth, int textMarginStart) {
        this.topBar = topBar;
        this.maxLeftWidth = maxLeftWidth;
        this.marginLeft = marginLeft;
        this.iconWidth = iconWidth;
        this.textMarginStart = textMarginStart;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (topBar.locationText == null) {
            return;
        }
        int maxTextWidth = Math.max(0, maxLeftWidth - marginLeft - iconWidth - textMarginStart);
        if (topBar.locationText.getMaxWidth() != maxTextWidth) {
            topBar.locationText.setMaxWidth(maxTextWidth);
        }
    }
}
