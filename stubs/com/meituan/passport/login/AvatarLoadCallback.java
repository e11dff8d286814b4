/** Stand-in for the maker's passport avatar target: shows the loaded avatar in its image view. */
package com.meituan.passport.login;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.passport.plugins.BitmapTarget;

public class AvatarLoadCallback extends BitmapTarget {
    public final ImageView imageView;

    public AvatarLoadCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
