/*
 * A shared click listener that does nothing, for views that need a listener without an action.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
  public static final NoOpClickListener INSTANCE = new NoOpClickListener();

  @Override
  public void onClick(View v) {}
}
