/*
 * Passes overlay events to MeFragment's static helpers. A result applies only its category id to
 * the wishlist adapter and ignores the keyword and language values. Opening the overlay resets the
 * fragment's overlay state.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.app.OverlayCallback;

/**
 * Overlay callback that applies the chosen filter to the wishlist tab.
 */
public final class MeFragmentCallback implements OverlayCallback {
    public final MeFragment fragment;
    public final WishlistAdapter presenter;

    public MeFragmentCallback(MeFragment fragment, WishlistAdapter presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }

    @Override
    public void onResult(String keyword, String categoryId, String languageCtx) {
        MeFragment.applyWishlistFilter(fragment, presenter, categoryId);
    }

    @Override
    public void onOpen() {
        MeFragment.resetOverlayState(fragment);
    }
}
