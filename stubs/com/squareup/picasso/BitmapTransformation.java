/**
 * Stand-in for the image library fork's BitmapTransformation: a Transformation whose subclass
 * draws a new bitmap in a(source); the source is recycled here when a new bitmap comes back.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformation {
    public BitmapTransformation(Context context) {
    }

    public abstract Bitmap a(Bitmap source);

    @Override
    public final Bitmap transform(Bitmap source) {
        Bitmap result = a(source);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return getClass().getName();
    }
}
