/*
 * Adapts passport's BitmapTarget to Picasso's target base class. Size requests, load failures and
 * loaded bitmaps from Picasso are each forwarded unchanged to the wrapped target.
 */
package com.meituan.mark.ability.passport;

import android.graphics.Bitmap;

import com.meituan.passport.plugins.BitmapTarget;
import com.squareup.picasso.BaseTarget;
import com.squareup.picasso.SizeReadyCallback;

public final class PicassoTargetAdapter extends BaseTarget {

  public final BitmapTarget bitmapTarget;

  public PicassoTargetAdapter(BitmapTarget bitmapTarget) {
    this.bitmapTarget = bitmapTarget;
  }

  @Override
  public final void a(SizeReadyCallback callback) {
    bitmapTarget.onSizeRequest(callback);
  }

  @Override
  public final void b() {
    bitmapTarget.onLoadFailed();
  }

  @Override
  public final void c(Bitmap bitmap) {
    bitmapTarget.onBitmapLoaded(bitmap);
  }
}
