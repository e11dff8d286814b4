package com.fenrevik.aiyum.page.me;

/**
 * Wishlist item listener bound to a tab controller and its adapter.
 */
public final class MeWishCallback implements WishlistAdapter.WishlistItemListener {
    public final MeFragment.TabController host;
    public final WishlistAdapter presenter;

    public MeWishCallback(MeFragment.TabController host, WishlistAdapter presenter) {
        this.host = host;
        this.presenter = presenter;
    }
}
