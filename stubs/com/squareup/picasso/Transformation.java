/** Stand-in for the image library fork's Transformation: changes a decoded bitmap; key() names it in cache keys. */
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {
    /** Returns the changed bitmap; when it is a new one, the source is recycled by the transformation. */
    Bitmap transform(Bitmap source);

    String key();
}
