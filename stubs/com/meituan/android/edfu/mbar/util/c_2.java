/**
 * Stand-in for the maker's album QR decoder: decodes a bitmap with zxing on an executor and hands
 * the result (null text when no code is found) to the callback on the main thread.
 */
package com.meituan.android.edfu.mbar.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class c_2 {
    /** The decode task in flight, if any. */
    public static a a;
    public static final Executor b = Executors.newSingleThreadExecutor();

    private c_2() {}

    /** Cancels the decode task in flight. */
    public static void a() {
        if (a != null) {
            a.cancel(true);
            a = null;
        }
    }

    /** Receives an album decode result. */
    public interface c_3 {
        void a(j result);
    }

    /** Decodes its first argument, a Bitmap. */
    public static final class a extends AsyncTask<Object, Void, j> {
        private final c_3 callback;

        public a(c_3 callback) {
            this.callback = callback;
        }

        @Override
        protected j doInBackground(Object... params) {
            Bitmap bitmap = (Bitmap) params[0];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                return new j(new QRCodeReader().decode(image).getText());
            } catch (Exception e) {
                return new j(null);
            }
        }

        @Override
        protected void onPostExecute(j result) {
            if (callback != null) {
                callback.a(result);
            }
        }
    }
}
