/**
 * Stand-in for the maker's fork of the Picasso image loader. It loads http(s), file, asset
 * (file:///android_asset/...), content and android.resource URIs, and plain file paths, decodes
 * them with Android's BitmapFactory on a small thread pool, keeps results in a memory cache (and
 * fetched http sources in a disk cache under the app's cache dir), and hands them to an ImageView,
 * a Target or a BaseTarget on the main thread. The fork's short member names that the callers use
 * (m = with, k = load, l = load a file path; the static settings x, z = connect/read timeout in ms)
 * are kept beside the readable ones.
 */
package com.squareup.picasso;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {
    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    /** Connect timeout of network loads, in ms. */
    public static int x = 15000;
    /** Settings of the fork that this stand-in keeps but does not use. */
    public static int y;
    /** Read timeout of network loads, in ms. */
    public static int z = 20000;
    public static int A;
    public static boolean s;
    public static int t;
    public static int u;
    public static int v_2;

    private static volatile Picasso singleton;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor;
    final LruCache<String, Bitmap> memoryCache;
    /** The request each view or target waits for; a newer request replaces an older one. */
    final Map<Object, Object> pending = new WeakHashMap<>();

    Picasso(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Picasso-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        this.memoryCache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context);
                }
            }
        }
        return singleton;
    }

    public static Picasso m(Context context) {
        return with(context);
    }

    /** Start-up step of the fork: makes the shared instance for the application. */
    public static void f(Application application) {
        with(application);
    }

    /** Second start-up step of the fork: makes the shared instance for the application. */
    public static void h(Application application) {
        with(application);
    }

    public RequestCreator load(String path) {
        return new RequestCreator(this, path);
    }

    public RequestCreator k(String path) {
        return load(path);
    }

    public RequestCreator load(File file) {
        return new RequestCreator(this, file == null ? null : file.getAbsolutePath());
    }

    /** Loads the file at {@code path}. */
    public RequestCreator l(String path) {
        return load(path == null ? null : new File(path));
    }

    public void cancelRequest(ImageView view) {
        synchronized (pending) {
            pending.remove(view);
        }
    }

    public void cancelRequest(Target target) {
        synchronized (pending) {
            pending.remove(target);
        }
    }

    void setPending(Object target, Object request) {
        synchronized (pending) {
            pending.put(target, request);
        }
    }

    /** Whether {@code request} is still the one {@code target} waits for; if so it is done now. */
    boolean takePending(Object target, Object request) {
        synchronized (pending) {
            if (pending.get(target) != request) {
                return false;
            }
            pending.remove(target);
            return true;
        }
    }
}
