/*
 * Watches the horizontal card list in the home header and turns a drag that ends near its right
 * edge into an album-open callback. onScrolled runs while the drag flag is set and records in
 * reachedEnd whether less than 50dp of content remains to the right. onScrollStateChanged sets the
 * drag flag when a drag starts. When the list goes idle after a drag near the end, it fires the
 * callback and posts a ScrollToRightEdgeRunnable. Both paths refresh the vertical hint label,
 * which shows the release prompt only while a drag is near the end.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.home.HomeAdapterListener;

/** 边缘滚动检测 — 手指拖拽到右边缘且松手时通知回调 */
public final class EdgeScrollListener extends RecyclerView.OnScrollListener {
    public final HomeFeedAdapter.HeaderViewHolder adapterHolder;
    /**
     * Set when a drag starts and cleared only when the list goes idle, so it stays true through
     * any fling that follows. onScrolled therefore keeps updating reachedEnd during that fling.
     */
    public boolean isDragging = false;
    /**
     * Whether the last measurement left less than 50dp of content to the right; cleared each time
     * a new drag begins.
     */
    public boolean reachedEnd = false;

    public EdgeScrollListener(HomeFeedAdapter.HeaderViewHolder holder) {
        super();
        this.adapterHolder = holder;
    }

    /**
     * Picks the hint text from the two flags: the release prompt only when both are true,
     * otherwise the swipe-left prompt. Does nothing if the card adapter or its label is not set
     * yet.
     */
    public final void updateLoadMoreText() {
        HomeCardAdapter adapter = this.adapterHolder.cardAdapter;
        if (adapter != null) {
            boolean isReachedEnd = reachedEnd;
            boolean isDragging = this.isDragging;
            TextView moreLabel = adapter.moreLabel;
            if (moreLabel != null) {
                if (isReachedEnd && isDragging) {
                    moreLabel.setText("释\n放\n查\n看\n更\n多");
                } else {
                    moreLabel.setText("左\n滑\n查\n看\n更\n多");
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // In RecyclerView's scroll states, 1 is dragging and 0 is idle. Settling (2) returns here
        // without touching any flag or the label.
        if (newState != 0) {
            if (newState == 1) {
                this.isDragging = true;
                this.reachedEnd = false;
                return;
            }
            return;
        }
        // Reached only on idle. The callback fires only if a drag came before and the last
        // measurement was within 50dp. In every case the drag flag is then cleared and the label
        // refreshed.
        if (this.isDragging) {
            boolean isReachedEnd = this.reachedEnd;
            if (isReachedEnd && isReachedEnd) {
                LogHelper.log("RecyclerViewScroll", "滚动到距离最右侧50dp范围内，手指离开屏幕");
                HomeFeedAdapter.HomeCallback callback = this.adapterHolder.callback;
                LogHelper.log("HomeAdapter", "handleScrollBeyondRightEdge called, listener: " + (callback != null));
                HomeFeedAdapter.HomeCallback callback2 = this.adapterHolder.callback;
                if (callback2 != null) {
                    ((HomeAdapterListener) callback2).onAlbumClick();
                }
                // Posted so it runs after the current state dispatch. It then brings the list to
                // 50dp short of its right end.
                this.adapterHolder.cardList.post(new ScrollToRightEdgeRunnable(this));
            }
        }
        this.isDragging = false;
        updateLoadMoreText();
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!this.isDragging) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Skips the edge measurement while the child count plus the last visible position stays
        // below itemCount minus 2. For example, 3 children, last visible 4 and 10 items give 7 <
        // 8. In that case only the label is refreshed and reachedEnd keeps its old value.
        if (layoutManager.getChildCount() + firstVisibleItemPosition < itemCount - 2) {
            updateLoadMoreText();
            return;
        }
        LinearLayoutManager innerLayoutManager = (LinearLayoutManager) this.adapterHolder.cardList.getLayoutManager();
        if (innerLayoutManager != null) {
            View lastView = innerLayoutManager.findViewByPosition(innerLayoutManager.findLastVisibleItemPosition());
            if (lastView != null) {
                int parentRight = this.adapterHolder.cardList.getWidth() - this.adapterHolder.cardList.getPaddingRight();
                int scrollX = this.adapterHolder.cardList.computeHorizontalScrollOffset();
                int contentWidth = this.adapterHolder.cardList.computeHorizontalScrollRange();
                // Remaining distance is the total range minus the current offset minus the visible
                // extent up to the right padding. For example, range 2000, offset 1200 and visible
                // 760 leave 40px.
                int distanceToRight = contentWidth - scrollX - parentRight;
                int fiftyDp = SizeUtils.dpToPx(50);
                LogHelper.log("RecyclerViewScroll", "scrollX: " + scrollX + ", contentWidth: " + contentWidth + ", distanceToRight: " + distanceToRight);
                // The 50dp threshold is converted to pixels, so it scales with screen density.
                if (distanceToRight < fiftyDp) {
                    this.reachedEnd = true;
                } else {
                    this.reachedEnd = false;
                }
            }
        }
        updateLoadMoreText();
    }
}
