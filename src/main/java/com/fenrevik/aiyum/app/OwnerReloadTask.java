/*
 * Has the same effect as OwnerRefreshTask: hidePanel for the owner first, then hideRoot.
 */
package com.fenrevik.aiyum.app;

public final class OwnerReloadTask implements Runnable {
    public final FilterPopup owner;

    public OwnerReloadTask(FilterPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FilterPopup.hidePanel(owner);
        owner.hideRoot();
    }
}
