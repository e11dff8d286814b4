/*
 * After a release near the end, moves the card list so that 50dp of content remains to its right.
 */
package com.fenrevik.aiyum.page.home.adapter;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** 松手后将列表滚动到距最右侧 50dp 的位置 */
public final class ScrollToRightEdgeRunnable implements Runnable {
    public final EdgeScrollListener listener;

    public ScrollToRightEdgeRunnable(EdgeScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        EdgeScrollListener listener = this.listener;
        int computeHorizontalScrollOffset = listener.adapterHolder.cardList.computeHorizontalScrollOffset();
        int computeHorizontalScrollRange = listener.adapterHolder.cardList.computeHorizontalScrollRange();
        int width = listener.adapterHolder.cardList.getWidth() - listener.adapterHolder.cardList.getPaddingRight();
        int dpToPx = SizeUtils.dpToPx(50);
        // Remaining distance minus 50dp. For example, with 50dp at 150px, 30px remaining gives
        // -120, a smooth scroll back to the left, while 200px remaining gives 50 to the right.
        int computeHorizontalScrollRange2 = (computeHorizontalScrollRange - computeHorizontalScrollOffset) - width - dpToPx;
        if (computeHorizontalScrollRange2 != 0) {
            listener.adapterHolder.cardList.smoothScrollBy(computeHorizontalScrollRange2, 0);
        }
    }
}
