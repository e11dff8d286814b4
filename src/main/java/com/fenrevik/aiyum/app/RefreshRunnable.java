package com.fenrevik.aiyum.app;

/** Hides the filter panel and its root view */
public final class RefreshRunnable implements Runnable {
  public final FilterPopup.GroupAdapter owner;

  public RefreshRunnable(FilterPopup.GroupAdapter adapter) {
    this.owner = adapter;
  }

  @Override
  public void run() {
    // Hides the panel first, then the root view of the popup owned by the group adapter.
    FilterPopup popup = owner.popup;
    FilterPopup.hidePanel(popup);
    popup.hideRoot();
  }
}
