package com.fenrevik.aiyum.page.me;

/**
 * Holds the tab controller it was created with.
 */
final class PageCallbackForwarder implements MePoiAdapter.PoiItemCallback {
    private final MeFragment.TabController host;

    PageCallbackForwarder(MeFragment.TabController host) {
        super();
        this.host = host;
    }
}
