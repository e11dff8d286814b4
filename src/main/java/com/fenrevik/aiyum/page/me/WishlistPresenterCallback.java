/*
 * Pairs the tab controller with the wishlist adapter it serves; its body only stores these two
 * references for the callback interface.
 */
package com.fenrevik.aiyum.page.me;

/**
 * Wishlist项目交互回调接口实现类
 */
public final class WishlistPresenterCallback implements WishlistAdapter.WishlistActionCallback {
    public final MeFragment.TabController presenter;
    public final WishlistAdapter host;

    public WishlistPresenterCallback(MeFragment.TabController presenter, WishlistAdapter host) { 
        this.presenter = presenter;
        this.host = host;
    }
}
