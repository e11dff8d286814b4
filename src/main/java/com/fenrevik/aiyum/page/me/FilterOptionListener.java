/*
 * Callback for a wishlist filter dropdown that passes the chosen item's filterKey, with the
 * WishlistAdapter, to MeFragment.applyWishlistFilter. A dismissal or an index outside the filter
 * list resets the fragment's overlay state instead.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.app.OverlaySelectCallback;
import com.fenrevik.aiyum.data.FilterItemDTO;

import java.util.List;

public final class FilterOptionListener implements OverlaySelectCallback {
    public final MeFragment self;
    public final WishlistAdapter callback;
    public final List filters;

    public FilterOptionListener(MeFragment meFragment, List list, WishlistAdapter wishlistAdapter) {
        this.self = meFragment;
        this.filters = list;
        this.callback = wishlistAdapter;
    }

    @Override
    public final void onDismiss() {
        MeFragment.resetOverlayState(this.self);
    }

    @Override
    public final void onOptionSelected(int i, String str) {
        MeFragment meFragment = this.self;
        List list = this.filters;
        WishlistAdapter wishlistAdapter = this.callback;
        if (i >= 0 && i < list.size()) {
            // filters must hold no null items at valid indexes, since filterKey is read without a
            // check.
            FilterItemDTO filterItemDTO = (FilterItemDTO) list.get(i);
            MeFragment.applyWishlistFilter(meFragment, wishlistAdapter, filterItemDTO.filterKey);
        } else {
            MeFragment.resetOverlayState(meFragment);
        }
    }
}
