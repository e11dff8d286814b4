/**
 * Stand-in for the image library fork's RequestCreator: one load, set up and then started with
 * into(...), get() or a preload. The fork's short names that the callers use are kept beside the
 * readable ones: fields c = fit to the view, d = show the placeholder while loading, e =
 * placeholder resource, f and f_3 = error resource, g = placeholder drawable, h = disk cache
 * strategy; methods e = centerCrop, f = centerInside, w = resize, x = transform, l/m/n = into an
 * ImageView, q = into a Target, o = into a BaseTarget, t = preload at a size.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.m;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCreator {
    private final Picasso picasso;
    private final String path;

    /** Fit: decode at the ImageView's size, once it is laid out. */
    public boolean c;
    /** Whether the placeholder (or nothing) is shown while loading; false keeps the old image. */
    public boolean d = true;
    /** Placeholder resource. */
    public int e;
    /** Error resource. */
    public int f;
    /** Error resource (the same setting under the other name the callers use). */
    public int f_3;
    /** Placeholder drawable, used when no placeholder resource is set. */
    public Drawable g;
    /** Disk cache strategy of network loads; NONE keeps nothing on disk. */
    public DiskCacheStrategy h = DiskCacheStrategy.SOURCE;

    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private boolean centerInside;
    private final List<Transformation> transformations = new ArrayList<>();

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    public RequestCreator fit() {
        c = true;
        return this;
    }

    public RequestCreator centerCrop() {
        centerCrop = true;
        centerInside = false;
        return this;
    }

    public RequestCreator e() {
        return centerCrop();
    }

    public RequestCreator centerInside() {
        centerInside = true;
        centerCrop = false;
        return this;
    }

    public RequestCreator f() {
        return centerInside();
    }

    public RequestCreator placeholder(int resId) {
        e = resId;
        return this;
    }

    public RequestCreator error(int resId) {
        f_3 = resId;
        return this;
    }

    public RequestCreator resize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }

    public RequestCreator w(int width, int height) {
        return resize(width, height);
    }

    public RequestCreator transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    public RequestCreator x(Transformation transformation) {
        return transform(transformation);
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void l(ImageView view) {
        into(view, null);
    }

    public void m(ImageView view, Callback callback) {
        into(view, callback);
    }

    /** into(view, callback); the last two arguments are unused. */
    public void n(ImageView view, Callback callback, int unusedMask, Object unused) {
        into(view, callback);
    }

    public void into(final ImageView view, final Callback callback) {
        final Object request = new Object();
        picasso.setPending(view, request);
        if (c && (view.getWidth() == 0 || view.getHeight() == 0)) {
            showPlaceholder(view);
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (view.getWidth() == 0 || view.getHeight() == 0) {
                        return true;
                    }
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    resize(view.getWidth(), view.getHeight());
                    start(view, request, callback);
                    return true;
                }
            });
            return;
        }
        if (c) {
            resize(view.getWidth(), view.getHeight());
        }
        showPlaceholder(view);
        start(view, request, callback);
    }

    private void showPlaceholder(ImageView view) {
        if (!d) {
            return;
        }
        if (e != 0) {
            view.setImageResource(e);
        } else {
            view.setImageDrawable(g);
        }
    }

    private int errorRes() {
        return f_3 != 0 ? f_3 : f;
    }

    private void start(final ImageView view, final Object request, final Callback callback) {
        Bitmap cached = path == null ? null : picasso.memoryCache.get(key());
        if (cached != null) {
            picasso.takePending(view, request);
            view.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        load(new Delivery() {
            @Override
            public void done(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (!picasso.takePending(view, request)) {
                    return;
                }
                view.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed() {
                if (!picasso.takePending(view, request)) {
                    return;
                }
                if (errorRes() != 0) {
                    view.setImageResource(errorRes());
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public void into(final Target target) {
        final Object request = new Object();
        picasso.setPending(target, request);
        Context context = picasso.context;
        target.onPrepareLoad(d && e != 0 ? context.getDrawable(e) : g);
        Bitmap cached = path == null ? null : picasso.memoryCache.get(key());
        if (cached != null) {
            picasso.takePending(target, request);
            target.onBitmapLoaded(cached, Picasso.LoadedFrom.MEMORY);
            return;
        }
        load(new Delivery() {
            @Override
            public void done(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (picasso.takePending(target, request)) {
                    target.onBitmapLoaded(bitmap, from);
                }
            }

            @Override
            public void failed() {
                if (picasso.takePending(target, request)) {
                    target.onBitmapFailed(errorRes() != 0 ? picasso.context.getDrawable(errorRes()) : null);
                }
            }
        });
    }

    public void q(Target target) {
        into(target);
    }

    /** Asks the target for its size, then loads at that size. */
    public void o(final BaseTarget target) {
        target.a(new SizeReadyCallback() {
            @Override
            public void b(int width, int height) {
                if (width > 0 && height > 0) {
                    resize(width, height);
                }
                load(new Delivery() {
                    @Override
                    public void done(Bitmap bitmap, Picasso.LoadedFrom from) {
                        target.c(bitmap);
                    }

                    @Override
                    public void failed() {
                        target.b();
                    }
                });
            }
        });
    }

    /** Loads at the given size into the caches, for a later display. */
    public void t(int width, int height) {
        resize(width, height);
        load(null);
    }

    /** Loads on the calling thread (not the main thread). */
    public Bitmap get() throws IOException {
        Bitmap cached = path == null ? null : picasso.memoryCache.get(key());
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = decode(new Picasso.LoadedFrom[1]);
        picasso.memoryCache.put(key(), bitmap);
        return bitmap;
    }

    interface Delivery {
        void done(Bitmap bitmap, Picasso.LoadedFrom from);

        void failed();
    }

    private void load(final Delivery delivery) {
        picasso.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                final Picasso.LoadedFrom[] from = new Picasso.LoadedFrom[1];
                try {
                    bitmap = decode(from);
                    picasso.memoryCache.put(key(), bitmap);
                } catch (Exception | OutOfMemoryError error) {
                    report(error);
                }
                if (delivery == null) {
                    return;
                }
                final Bitmap result = bitmap;
                picasso.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            delivery.done(result, from[0]);
                        } else {
                            delivery.failed();
                        }
                    }
                });
            }
        });
    }

    private void report(Throwable error) {
        IImageDataCallback dataCallback = m.b.b.i_2;
        if (dataCallback != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("url", path);
            info.put("error", String.valueOf(error));
            dataCallback.a(info, new HashMap<String, Object>());
        }
    }

    private String key() {
        StringBuilder key = new StringBuilder(String.valueOf(path));
        key.append('|').append(targetWidth).append('x').append(targetHeight);
        key.append(centerCrop ? "|crop" : centerInside ? "|inside" : "");
        for (Transformation transformation : transformations) {
            key.append('|').append(transformation.key());
        }
        return key.toString();
    }

    private Bitmap decode(Picasso.LoadedFrom[] from) throws IOException {
        if (path == null || path.trim().isEmpty()) {
            throw new IOException("no image path");
        }
        byte[] data = read(from);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetWidth > 0 && targetHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        bitmap = scale(bitmap);
        for (Transformation transformation : transformations) {
            bitmap = transformation.transform(bitmap);
        }
        return bitmap;
    }

    private Bitmap scale(Bitmap source) {
        if (targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            return source;
        }
        float sx = targetWidth / (float) width;
        float sy = targetHeight / (float) height;
        int outWidth = targetWidth;
        int outHeight = targetHeight;
        int srcX = 0;
        int srcY = 0;
        int srcW = width;
        int srcH = height;
        if (centerCrop) {
            float s = Math.max(sx, sy);
            srcW = Math.min(width, Math.round(targetWidth / s));
            srcH = Math.min(height, Math.round(targetHeight / s));
            srcX = (width - srcW) / 2;
            srcY = (height - srcH) / 2;
            sx = sy = s;
        } else if (centerInside) {
            float s = Math.min(sx, sy);
            sx = sy = s;
            outWidth = Math.max(1, Math.round(width * s));
            outHeight = Math.max(1, Math.round(height * s));
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-srcX, -srcY);
        matrix.postScale(sx, sy);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (out != source) {
            source.recycle();
        }
        return out;
    }

    private byte[] read(Picasso.LoadedFrom[] from) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        Context context = picasso.context;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            File cacheFile = h == DiskCacheStrategy.NONE ? null : cacheFile();
            if (cacheFile != null && cacheFile.isFile()) {
                from[0] = Picasso.LoadedFrom.DISK;
                return readAll(new FileInputStream(cacheFile));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(Picasso.x);
            connection.setReadTimeout(Picasso.z);
            try {
                int code = connection.getResponseCode();
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " for " + path);
                }
                byte[] data = readAll(connection.getInputStream());
                if (cacheFile != null) {
                    cacheFile.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                        out.write(data);
                    }
                }
                from[0] = Picasso.LoadedFrom.NETWORK;
                return data;
            } finally {
                connection.disconnect();
            }
        }
        from[0] = Picasso.LoadedFrom.DISK;
        if ("file".equals(scheme) && uri.getPath() != null && uri.getPath().startsWith("/android_asset/")) {
            return readAll(context.getAssets().open(uri.getPath().substring("/android_asset/".length())));
        }
        if ("file".equals(scheme)) {
            return readAll(new FileInputStream(uri.getPath()));
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return readAll(in);
        }
        return readAll(new FileInputStream(path));
    }

    private File cacheFile() {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(path.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(new File(picasso.context.getCacheDir(), "picasso-cache"), name.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
