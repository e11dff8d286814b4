/*
 * Applies a fetched page of place cards to the home feed through ThreadUtil's fragment callback.
 * If items is non-null, it stores the filter info on the adapter and either replaces the cards
 * (append true) or adds to them (append false). It then rebuilds the item list and notifies the
 * adapter. Last, it sets the footer load state from the fragment's request manager and hides the
 * loading overlay. A null items list leaves the cards as they are but still updates the footer and
 * the overlay.
 */
package com.fenrevik.aiyum.page.home;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;
import com.fenrevik.aiyum.page.home.adapter.PostScrollRunnable;

import java.util.ArrayList;
import java.util.List;

public final class HomeListUpdater implements ThreadUtil.FragmentCallback<HomeFeedFragment> {
    public final List items;
    public final HomePageFilterInfoDTO filterInfo;
    public final boolean append;

    public HomeListUpdater(List items, HomePageFilterInfoDTO homePageFilterInfoDTO, boolean z) {
        this.items = items;
        this.filterInfo = homePageFilterInfoDTO;
        this.append = z;
    }

    @Override
    public void onFragment(HomeFeedFragment fragment) {
        List items = this.items;
        HomePageFilterInfoDTO homePageFilterInfoDTO = this.filterInfo;
        boolean z2 = this.append;
        HomeFeedFragment homeFeedFragment = (HomeFeedFragment) fragment;
        HomeFeedAdapter homeFeedAdapter2 = homeFeedFragment.adapter;
        // Without an adapter the method returns at once, so the footer and the overlay stay as
        // they are.
        if (homeFeedAdapter2 == null) {
            return;
        }
        if (items != null) {
            homeFeedAdapter2.filterInfo = homePageFilterInfoDTO;
            homeFeedAdapter2.applyFilter();
            // A true append flag clears the existing cards before the new ones are added, as for a
            // fresh load.
            if (z2) {
                List<PoiCardVO> list = homeFeedAdapter2.poiCards;
                if (list != null) {
                    list.clear();
                } else {
                    homeFeedAdapter2.poiCards = new ArrayList();
                }
                homeFeedAdapter2.poiCards.addAll(items);
                homeFeedAdapter2.rebuildItems();
                HomeFeedAdapter.HeaderViewHolder headerViewHolder = homeFeedAdapter2.headerHolder;
                if (headerViewHolder != null) {
                    View view = headerViewHolder.spoonBar;
                    // After a replacement, if the header's spoon bar is showing, its header info
                    // is marked not selected.
                    if (view != null && view.getVisibility() == View.VISIBLE && homeFeedAdapter2.headerInfo != null) {
                        homeFeedAdapter2.headerInfo.selected = Boolean.FALSE;
                    }
                }
                homeFeedAdapter2.notifyDataSetChanged();
                // The scroll to the "SECTION" marker item is posted to the RecyclerView rather
                // than run at once; nothing is scrolled if the marker is absent.
                if (homeFeedAdapter2.recyclerView != null) {
                    int indexOf = homeFeedAdapter2.items.indexOf("SECTION");
                    if (indexOf >= 0) {
                        homeFeedAdapter2.recyclerView.post(new PostScrollRunnable(homeFeedAdapter2, indexOf));
                    }
                }
            } else {
                if (homeFeedAdapter2.poiCards == null) {
                    homeFeedAdapter2.poiCards = new ArrayList();
                }
                homeFeedAdapter2.poiCards.addAll(items);
                homeFeedAdapter2.rebuildItems();
                homeFeedAdapter2.notifyDataSetChanged();
            }
        }
        // LOADING is used while more pages exist. EMPTY_DATA is used only when a replacing load
        // returned an empty list. Every other case gets NO_MORE_DATA, including a null items list.
        if (homeFeedFragment.requestManager.hasMore()) {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.LOADING);
        } else if (items != null && items.isEmpty() && z2) {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.EMPTY_DATA);
        } else {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
        }
        LoadingOverlay loadingOverlay = homeFeedFragment.loadingView;
        if (loadingOverlay != null) {
            loadingOverlay.hide();
        }
    }
}
