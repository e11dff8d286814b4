package com.fenrevik.aiyum.app;

/** Hides the filter panel and its root view */
public final class FilterRefreshRunnable implements Runnable {
  public final FilterPopup.ItemAdapter owner;

  public FilterRefreshRunnable(FilterPopup.ItemAdapter adapter) {
    this.owner = adapter;
  }

  @Override
  public void run() {
    // Hides the panel, then the root view of the popup the item adapter belongs to.
    owner.popup.hidePanel(owner.popup);
    owner.popup.hideRoot();
  }
}
