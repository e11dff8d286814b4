/*
 * Shows or hides the red dot for the given tab position, then forces the Me tab's icon container
 * to lay out again.
 */
package com.fenrevik.aiyum.app;

import android.widget.FrameLayout;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.feature.ReddotManager;

/** Refreshes the red dot of the Me tab */
public final class TabMeRefreshRunnable implements Runnable {

  public final MainActivity activity;
  /**
   * Tab position passed to ReddotManager.
   */
  public final int tabIndex;

  public TabMeRefreshRunnable(MainActivity activity, int tabIndex) {
    this.activity = activity;
    this.tabIndex = tabIndex;
  }

  @Override
  public void run() {
    MainActivity host = this.activity;
    int position = this.tabIndex;

    // Update red dot
    ReddotManager.showTabReddot(host.redDot, position);

    // Refresh badge layout
    FrameLayout meContainer = host.findViewById(R.id.tab_me_icon_container);
    // The layout may lack the Me tab container; then only the red dot is updated.
    if (meContainer != null) {
      meContainer.requestLayout();
    }
  }
}
