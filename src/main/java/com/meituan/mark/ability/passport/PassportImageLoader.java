package com.meituan.mark.ability.passport;

import android.app.Application;

import com.meituan.passport.plugins.f;
import com.meituan.passport.plugins.q;
import com.squareup.picasso.Picasso;

public final class PassportImageLoader extends f {

  public final Application application;

  public PassportImageLoader(Application application) {
    this.application = application;
  }

  @Override
  public final void a(final String url, final q bitmapTarget) {
    PicassoTargetAdapter picassoTargetAdapter = new PicassoTargetAdapter(bitmapTarget);
    // Uses the Application, not an Activity, as the Picasso context.
    Picasso.m(application).k(url).o(picassoTargetAdapter);
  }
}
