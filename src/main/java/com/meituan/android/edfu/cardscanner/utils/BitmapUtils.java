/*
 * Decodes an image stream into a bitmap scaled down so its pixel count lands near a requested
 * budget. One buffered wrapper is read twice: first for the bounds only, then, after rewinding,
 * for the pixels, using a sample size derived from the ratio of actual to requested pixels.
 */
package com.meituan.android.edfu.cardscanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.android.edfu.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static final int defaultValue = 0;

    /**
     * Decodes the stream downsampled toward reqPixels and returns null when no bounds can be read
     * or the decode fails.
     * reqPixels must be positive: zero makes the division below throw for any non-empty image. The
     * stream is closed on every return.
     */
    public static Bitmap decodeSampledBitmap(InputStream input, int reqPixels) throws IOException {
        boolean z;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
        // Marks the start so the bounds pass can be rewound. The read limit is whatever
        // available() reports now, and reset relies on the bounds pass staying within it.
        bufferedInputStream.mark(bufferedInputStream.available());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(bufferedInputStream, null, options);
        bufferedInputStream.reset();
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // BitmapFactory leaves the sizes at -1 when it cannot read the bounds, and that case
        // returns null here.
        if (originalWidth <= 0 || originalHeight <= 0) {
            bufferedInputStream.close();
            return null;
        }
        int totalPixel = originalWidth * originalHeight;
        float inSampleSize = 1.0f;
        if (totalPixel > reqPixels) {
            // The integer division runs before the square root. For 4000x3000 (12,000,000 pixels)
            // with reqPixels 1,000,000, 12 / 1 gives 12, and sqrt gives about 3.46.
            inSampleSize = (float) Math.sqrt((double) (totalPixel / reqPixels));
        }
        // Falls back to no downsampling when the computed factor is not positive.
        if (inSampleSize <= 0.0f) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            inSampleSize = (float) 1;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // The factor is truncated, so 3.46 becomes 3. BitmapFactory rounds a sample size down to a
        // power of two, so 3 decodes at half size and 4000x3000 comes out as 2000x1500.
        options2.inSampleSize = (int) inSampleSize;
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The second, full decode reads from the rewound stream.
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options2);
        if (bitmap == null) {
            bufferedInputStream.close();
            return null;
        }
        StringBuilder sb = new StringBuilder("originalWidth: ");
        sb.append(originalWidth);
        sb.append(",");
        sb.append(originalHeight);
        sb.append(" inSampleSize: ");
        sb.append(inSampleSize);
        sb.append(" bitmap w: ");
        sb.append(bitmap.getWidth());
        sb.append(" h: ");
        sb.append(bitmap.getHeight());
        // Logs the original size, the factor and the final size together for tuning.
        Logger.log("a", sb.toString());
        bufferedInputStream.close();
        return bitmap;
    }
}
