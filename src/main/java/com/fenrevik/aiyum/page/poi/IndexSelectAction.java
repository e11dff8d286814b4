/*
 * A deferred call that forwards a stored index to one of two targets chosen by kind: 0 selects a
 * spot on a PoiIndicatorHost, and any other value passes the index to a TasteTagListAdapter's
 * tag-index click callback.
 */
package com.fenrevik.aiyum.page.poi;

import com.fenrevik.aiyum.page.tastetag.TasteTagListAdapter;

/** 按下标选中：POI 卡片的亮点或口味标签。 */
public final class IndexSelectAction implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final Object receiver;
  public final int argument;

  /**
   * Constructor order is receiver, index, kind; the receiver must match the kind or invoke throws
   * ClassCastException.
   */
  public IndexSelectAction(Object r, int arg, int k) {
    this.kind = k;
    this.receiver = r;
    this.argument = arg;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        PoiIndicatorHost.selectSpot((PoiIndicatorHost) receiver, argument);
        return kotlin.Unit.INSTANCE;
      default:
        ((TasteTagListAdapter) receiver).getOnTagIndexClick().invoke(argument);
        return kotlin.Unit.INSTANCE;
    }
  }
}
