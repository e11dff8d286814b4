/**
 * Stand-in for the metrics SDK's FPS sampler: counts the frames the main thread draws while a page
 * is shown (through Choreographer), and keeps the rate of the last sample period per page.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;


import java.util.concurrent.ConcurrentHashMap;

public final class FpsSampler implements FpsCollector, Choreographer.FrameCallback {
    public final Handler handler;
    /** Frames per second of the last sample period, by page class name. */
    public final ConcurrentHashMap<String, Double> pageFps = new ConcurrentHashMap<>();
    public volatile String currentPage;
    public volatile boolean counting;
    public volatile int frames;
    public volatile long periodStart;

    public FpsSampler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void sample() {
        String page = currentPage;
        long now = SystemClock.uptimeMillis();
        long elapsed = now - periodStart;
        if (page != null && counting && elapsed > 0) {
            pageFps.put(page, frames * 1000.0 / elapsed);
        }
        frames = 0;
        periodStart = now;
    }

    @Override
    public void onPageStart(final Activity activity) {
        currentPage = activity.getClass().getName();
        frames = 0;
        periodStart = SystemClock.uptimeMillis();
        if (!counting) {
            counting = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().postFrameCallback(FpsSampler.this);
                }
            });
        }
    }

    @Override
    public void onPageEnd(Activity activity) {
        counting = false;
        currentPage = null;
    }

    /** The current page's frames per second in the last sample period, 0 before one. */
    @Override
    public double getValue() {
        String page = currentPage;
        Double fps = page == null ? null : pageFps.get(page);
        return fps == null ? 0 : fps;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (counting) {
            frames++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
