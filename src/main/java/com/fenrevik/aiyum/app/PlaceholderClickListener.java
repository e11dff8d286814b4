/*
 * A click listener whose every type, including both shared instances, does nothing.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

public final class PlaceholderClickListener implements View.OnClickListener {

  public final int type;

  /**
   * NOOP and COMMENT_CLICK differ only in type; neither acts on click.
   */
  public static final PlaceholderClickListener NOOP = new PlaceholderClickListener(0);
  public static final PlaceholderClickListener COMMENT_CLICK = new PlaceholderClickListener(1);
  public PlaceholderClickListener(int type) {
    this.type = type;
  }

  @Override
  public void onClick(View v) {
    // Type 0 and every other type both leave the switch without side effects.
    switch (type) {
      case 0:
        // No-op placeholder action
        break;

      default:
        break;
    }
  }
}
