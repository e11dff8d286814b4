/*
 * Long-pressing a POI card delegates to PoiCardView.handleLongPress and always consumes the event;
 * Lombok generates the constructor for the final field.
 */
package com.fenrevik.aiyum.page.poi;

import android.view.View;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class ItemLongClickListener implements View.OnLongClickListener {
  public final PoiCardView poiHolder;

  @Override
  public final boolean onLongClick(View view) {
    PoiCardView.handleLongPress(poiHolder);
    return true;
  }
}
