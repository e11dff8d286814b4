/*
 * Selects its fixed tab index on the main activity when clicked.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

/** Selects a tab on click */
public final class MainTabClickListener implements View.OnClickListener {
  public final MainActivity activity;
  public final int tabIndex;

  public MainTabClickListener(MainActivity activity, int tabIndex) {
    this.activity = activity;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View v) {
    // Index fixed at construction, one listener per tab.
    activity.selectTab(this.tabIndex);
  }
}
