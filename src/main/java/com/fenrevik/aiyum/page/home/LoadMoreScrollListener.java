/*
 * Drives paging and a bottom container for the home feed while it scrolls. On a downward scroll it
 * finds the first and last visible positions for the layout manager in use. Once the last item is
 * visible, it either marks the footer as having no more data, or shows loading and asks the
 * fragment for the next page. On every scroll it then shows the fragment's bottom container only
 * while the "SECTION" marker item sits above the list's top padding.
 */
package com.fenrevik.aiyum.page.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final HomeFeedFragment fragment; public LoadMoreScrollListener(HomeFeedFragment homeFeedFragment) { this.fragment = homeFeedFragment; }
    @Override public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i8) { super.onScrollStateChanged(recyclerView, i8); }
    @Override public final void onScrolled(@NonNull RecyclerView recyclerView, int i8, int i9) { super.onScrolled(recyclerView, i8, i9);
        int i10 = 0;
        // request the next page once the last item has become visible
        loadMore: {
            // Only a positive dy (downward movement) can trigger paging; other scrolls go straight
            // to the container check.
            if (i9 > 0) {
                HomeFeedFragment homeFeedFragment = this.fragment;
                RecyclerView recyclerView2 = homeFeedFragment.recyclerView;
                if (recyclerView2 != null && homeFeedFragment.adapter != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                    if (layoutManager != null) {
                        int itemCount = layoutManager.getItemCount();
                        int firstVisible;
                        int lastVisible;
                        if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                            // Which end of a span counts as first depends on the layout
                            // direction; the manager accounts for it.
                            int[] firstPositions = manager.findFirstVisibleItemPositions(null);
                            int spanCount = firstPositions.length;
                            // A staggered grid reports one position per span, with -1 for a span
                            // that shows nothing. The smallest valid position is taken as the
                            // first visible item, and 0 is used when every span is empty.
                            firstVisible = Integer.MAX_VALUE;
                            for (int i = 0; i < spanCount; i++) {
                                int position = firstPositions[i];
                                if (position != -1 && position < firstVisible) {
                                    firstVisible = position;
                                }
                            }
                            if (firstVisible == Integer.MAX_VALUE) {
                                firstVisible = 0;
                            }
                            int[] lastPositions = manager.findLastVisibleItemPositions(null);
                            int lastSpanCount = lastPositions.length;
                            // The largest valid position per span is the last visible item. For
                            // example, spans reporting {7, -1} give 7. If no span shows anything,
                            // the value stays -1.
                            lastVisible = -1;
                            for (int i = 0; i < lastSpanCount; i++) {
                                int position = lastPositions[i];
                                if (position != -1 && position > lastVisible) {
                                    lastVisible = position;
                                }
                            }
                        } else if (layoutManager instanceof GridLayoutManager) {
                            LinearLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
                            lastVisible = gridLayoutManager.findLastVisibleItemPosition();
                        } else {
                            if (!(layoutManager instanceof LinearLayoutManager)) {
                                break loadMore;
                            }
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        int visibleItemCount = layoutManager.getChildCount();
                        LogHelper.log(null, "关注：单列表中应该相等：shouldBeCount=" + (firstVisible + visibleItemCount) + ", visibleItemCount" + visibleItemCount);
                        // The end counts as reached when the last visible position is the final
                        // adapter position, for example position 19 of 20 items.
                        if (lastVisible >= itemCount - 1 && firstVisible >= 0 && itemCount >= 0) {
                            if (!homeFeedFragment.requestManager.hasMore()) {
                                HomeFeedAdapter homeFeedAdapter = homeFeedFragment.adapter;
                                if (homeFeedAdapter != null) {
                                    homeFeedAdapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
                                }
                            } else {
                                HomeFeedAdapter homeFeedAdapter2 = homeFeedFragment.adapter;
                                if (homeFeedAdapter2 != null) {
                                    homeFeedAdapter2.setLoadState(LoadMoreView.LoadState.LOADING);
                                }
                                // The loading state is shown on every qualifying scroll event. A
                                // new page is requested only when none is already loading, so
                                // repeated events do not stack requests.
                                if (!homeFeedFragment.requestManager.isLoading()) {
                                    homeFeedFragment.loadPois(false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // show the bottom container only once the section item has scrolled above the top
        HomeFeedFragment homeFeedFragment = this.fragment;
        if (homeFeedFragment.bottomContainer != null && homeFeedFragment.adapter != null && homeFeedFragment.recyclerView != null) {
            int indexOf = homeFeedFragment.adapter.items.indexOf("SECTION");
            // With no marker item in the list, the container is hidden and the method returns.
            if (indexOf < 0) {
                homeFeedFragment.bottomContainer.setVisibility(View.GONE);
                return;
            }
            RecyclerView.LayoutManager layoutManager2 = homeFeedFragment.recyclerView.getLayoutManager();
            boolean scrolledPast = false;
            if (layoutManager2 instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) layoutManager2;
                View findViewByPosition = linearLayoutManager2.findViewByPosition(indexOf);
                // If the marker's view is laid out, it counts as passed once its top is above the
                // top padding. If it is not laid out, it counts as passed when the first visible
                // position is beyond it. A non-linear manager leaves it not passed, which hides
                // the container.
                scrolledPast = findViewByPosition != null ? findViewByPosition.getTop() < homeFeedFragment.recyclerView.getPaddingTop() : linearLayoutManager2.findFirstVisibleItemPosition() > indexOf;
            }
            if (!scrolledPast) {
                // 8 is View.GONE; the starting value 0 is View.VISIBLE.
                i10 = 8;
            }
            // Visibility is set only when it changes, which avoids a redundant call on every
            // scroll frame.
            if (homeFeedFragment.bottomContainer.getVisibility() != i10) {
                homeFeedFragment.bottomContainer.setVisibility(i10);
            }
        }
    }
}
