/**
 * Stand-in for a class of the maker's image library fork (shrinker name): m.b.b holds the image
 * data callback (i_2) that the loader reports failures to, and m.b.c is the shared bitmap pool
 * (a = give back, b = take a pooled bitmap or null, c = take a pooled or new bitmap).
 */
package com.bumptech.glide;

import android.graphics.Bitmap;

import com.squareup.picasso.IImageDataCallback;

import java.util.ArrayList;
import java.util.List;

public final class m {
    private m() {}

    public static final class b {
        public static final b b = new b();
        public static final BitmapPool c = new BitmapPool(8);

        public volatile IImageDataCallback i_2;
    }

    public static final class BitmapPool {
        private final int maxCount;
        private final List<Bitmap> bitmaps = new ArrayList<>();

        BitmapPool(int maxCount) {
            this.maxCount = maxCount;
        }

        /** Keeps {@code bitmap} for reuse; false when it can't be kept (recycled, immutable or pool full). */
        public synchronized boolean a(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmaps.size() >= maxCount) {
                return false;
            }
            bitmaps.add(bitmap);
            return true;
        }

        /** A kept bitmap of this size and config, cleared, or null when there is none. */
        public synchronized Bitmap b(int width, int height, Bitmap.Config config) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                    bitmaps.remove(i);
                    bitmap.eraseColor(0);
                    return bitmap;
                }
            }
            return null;
        }

        /** A kept bitmap of this size and config, or a new one. */
        public Bitmap c(int width, int height, Bitmap.Config config) {
            Bitmap bitmap = b(width, height, config);
            return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, config);
        }
    }
}
