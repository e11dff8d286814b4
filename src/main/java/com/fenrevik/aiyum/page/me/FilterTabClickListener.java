/*
 * Handles a click on one filter tab in the wishlist header. It walks from the header view holder
 * to the adapter's action callback, then to the presenter and its MeFragment. When the tab's
 * filter has sections, it posts a FilterMenuTask to the fragment's RecyclerView with the adapter,
 * tab index and filter. Otherwise the click does nothing.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;

import com.fenrevik.aiyum.data.FilterModDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;

import java.util.List;

public final class FilterTabClickListener implements View.OnClickListener {
    public final WishlistAdapter.FilterHeaderViewHolder parent;
    public final int tabIndex;
    public final FilterModDTO filter;

    public FilterTabClickListener(WishlistAdapter.FilterHeaderViewHolder parent, int tabIndex, FilterModDTO filter) {
        this.parent = parent;
        this.tabIndex = tabIndex;
        this.filter = filter;
    }

    @Override
    public final void onClick(View v) {
        // With no action callback the click is ignored. The cast needs the callback to be a
        // WishlistPresenterCallback; any other implementation throws ClassCastException.
        WishlistAdapter.WishlistActionCallback cb = parent.outer.actionCallback;
        if (cb != null) {
            WishlistPresenterCallback presenterCallback = (WishlistPresenterCallback) cb;
            MeFragment.TabController tabController = presenterCallback.presenter;
            WishlistAdapter adapter = presenterCallback.host;
            MeFragment fragment = tabController.host;
            // The RecyclerView is needed as the post target, so a fragment without one skips the
            // menu.
            if (fragment.recyclerView != null && filter != null) {
                List<FilterSectionDTO> sections = filter.sections;
                // 仅在存在筛选分组时切换筛选
                if (sections != null && !sections.isEmpty()) {
                    // The filter menu opens after the current frame, anchored under the chips.
                    fragment.recyclerView.post(new FilterMenuTask(fragment, adapter, tabIndex, filter));
                }
            }
        }
    }
}
