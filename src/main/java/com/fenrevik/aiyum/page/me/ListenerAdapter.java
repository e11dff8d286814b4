/*
 * Turns a category click from MePoiAdapter into a tab switch by passing the clicked position
 * unchanged to the controller host's selectTab, so the item index is the tab index.
 */
package com.fenrevik.aiyum.page.me;

public final class ListenerAdapter implements MePoiAdapter.CategoryCallback {
    public final MeFragment.TabController listener;

    public ListenerAdapter(MeFragment.TabController controller) {
        this.listener = controller;
    }

    @Override
    public void onItemClicked(int position) {
        this.listener.host.selectTab(position);
    }
}
