/** Stand-in for the maker's passport image loader plugin: fetches an image URL over HTTP (or reads a content/file URI) and hands the bitmap to the target on the main thread. */
package com.meituan.passport.plugins;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadImage(final String url, final BitmapTarget target) {
        target.onPrepareLoad();
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (url.startsWith("content:") || url.startsWith("file:")) {
                    // a picked or cropped picture on this device
                    try (InputStream in = Utils.appContext.getContentResolver().openInputStream(Uri.parse(url))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (Exception ignored) {
                // reported below as a failed load
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result != null) {
                    target.onBitmapLoaded(result);
                } else {
                    target.onLoadFailed();
                }
            });
        });
    }
}
