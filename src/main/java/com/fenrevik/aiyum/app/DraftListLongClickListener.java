/*
 * Long-pressing a view opens the note draft list through the app's portal router.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

import com.fenrevik.aiyum.foundation.portal.YumPortal;

import java.util.Objects;

/** Opens the note draft list on long click */
public final class DraftListLongClickListener implements View.OnLongClickListener {
  public final MainActivity activity;

  public DraftListLongClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    if (MainActivity.auroraStarted) {}
    MainActivity host = this.activity;
    Objects.requireNonNull(host);
    YumPortal.openUrl(host, "iyum://noteDraftList");
    // Consumes the long press, so no click fires afterwards.
    return true;
  }
}
