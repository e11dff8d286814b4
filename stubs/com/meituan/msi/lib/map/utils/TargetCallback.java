/** Stand-in for the maker's JS bridge map component: holds an image load's target (Picasso keeps targets weakly) and passes its outcome on. */
package com.meituan.msi.lib.map.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class TargetCallback implements Target {
    private final Target target;
    private final String url;

    public TargetCallback(Target target, String url) {
        this.target = target;
        this.url = url;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        MapLogger.log(5, "[Msi-Map] image load failed: " + url);
        target.onBitmapFailed(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        target.onPrepareLoad(placeHolderDrawable);
    }
}
