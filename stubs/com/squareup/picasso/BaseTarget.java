/**
 * Stand-in for the image library fork's BaseTarget: a target that first gives the size to decode
 * at (a), then gets the bitmap (c) or the failure (b).
 */
package com.squareup.picasso;

import android.graphics.Bitmap;

public abstract class BaseTarget {
    /** Asked for the size; answer through callback.b(width, height). */
    public abstract void a(SizeReadyCallback callback);

    /** The load failed. */
    public abstract void b();

    /** The load succeeded. */
    public abstract void c(Bitmap bitmap);
}
