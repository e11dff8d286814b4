/*
 * Long-pressing a view hides the main activity's debug panel.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

import com.fenrevik.aiyum.R;

/** Hides the debug panel on long click */
public final class DebugPanelLongClickListener implements View.OnLongClickListener {
  public final MainActivity activity;

  public DebugPanelLongClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    MainActivity host = this.activity;

    if (MainActivity.auroraStarted) {}

    host.findViewById(R.id.debugPanel).setVisibility(View.GONE);
    // Returning true consumes the long press, so no ordinary click follows when the finger lifts.
    return true;
  }
}
