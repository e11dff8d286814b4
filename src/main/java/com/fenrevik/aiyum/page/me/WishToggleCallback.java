/*
 * Reacts to the result of a wish toggle on one wishlist item. On success it removes the item from
 * the adapter by poiId, then reaches the main adapter through the owner's host chain and calls
 * refreshContent(false).
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.operation.WishOperation;

public final class WishToggleCallback implements WishOperation.WishCallback {
    public final MeWishCallback owner;
    public final WishlistAdapter pageRef;
    public final WishlistItemDTO item;

    public WishToggleCallback(MeWishCallback wishCallback, WishlistAdapter adapter,
                                   WishlistItemDTO wishlistItem) {
        this.owner = wishCallback;
        this.pageRef = adapter;
        this.item = wishlistItem;
    }

    @Override
    public final void onResult(boolean success) {
        MeWishCallback wishCallback = this.owner;
        WishlistAdapter adapter = this.pageRef;
        WishlistItemDTO wishlistItem = this.item;

        // A false result changes nothing, so the item stays in the list.
        if (success) {
            adapter.removeItemByPoiId(wishlistItem.poiId);

            wishCallback.host.host.mainAdapter.refreshContent(false);
        }
    }
}
