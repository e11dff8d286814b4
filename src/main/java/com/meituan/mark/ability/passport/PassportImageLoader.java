/*
 * Loads images for passport with Picasso. Each request wraps the caller's BitmapTarget in a
 * PicassoTargetAdapter, then hands Picasso the url with that adapter as the target, using the
 * stored Application.
 */
package com.meituan.mark.ability.passport;

import android.app.Application;

import com.meituan.passport.plugins.ImageLoader;
import com.meituan.passport.plugins.BitmapTarget;
import com.squareup.picasso.Picasso;

public final class PassportImageLoader extends ImageLoader {

  public final Application application;

  public PassportImageLoader(Application application) {
    this.application = application;
  }

  @Override
  public final void loadImage(final String url, final BitmapTarget bitmapTarget) {
    PicassoTargetAdapter picassoTargetAdapter = new PicassoTargetAdapter(bitmapTarget);
    Picasso.m(application).k(url).o(picassoTargetAdapter);
  }
}
