/** Stand-in for the maker's passport avatar helper: turns a picture by the angle its Exif data asks for. */
package com.meituan.passport.jsbridge.uploadportrait;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ImageRotator {
    private ImageRotator() {
    }

    /** A new bitmap turned clockwise by degrees; the source is left as it is. */
    public static Bitmap rotate(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
