/** Stand-in for the maker's passport image target: told of the loaded bitmap or the failure. */
package com.meituan.passport.plugins;

import android.graphics.Bitmap;

import com.squareup.picasso.SizeReadyCallback;

public abstract class BitmapTarget {
    public void onPrepareLoad() {
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public void onLoadFailed() {
    }

    /** Asked for the wanted size; the default leaves the size to the loader. */
    public void onSizeRequest(SizeReadyCallback callback) {
    }
}
