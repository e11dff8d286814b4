/*
 * When run, calls WishOperation.confirmRemove with the activity reached through holder.host.host,
 * the item's poiId, and a new WishToggleCallback built from the holder, the adapter and the item.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.operation.WishOperation;

/**
 * Starts the wish operation for a wishlist item, bound to a holder + item + listener.
 */
public final class WishItemRunnable implements Runnable {
    public final MeWishCallback holder;
    public final WishlistItemDTO item;
    public final WishlistAdapter listener;

    public WishItemRunnable(MeWishCallback holder, WishlistItemDTO item, WishlistAdapter listener) {
        this.holder = holder;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void run() {
        WishOperation.confirmRemove(
                holder.host.host.getActivity(),
                item.poiId, "",
                new WishToggleCallback(holder, listener, item));
    }
}
