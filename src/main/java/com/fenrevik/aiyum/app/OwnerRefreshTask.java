/*
 * Runnable that closes a FilterPopup by calling the static hidePanel for it and then hideRoot, in
 * that order.
 */
package com.fenrevik.aiyum.app;

public final class OwnerRefreshTask implements Runnable {
    public final FilterPopup owner;

    public OwnerRefreshTask(FilterPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FilterPopup.hidePanel(owner);
        owner.hideRoot();
    }
}
