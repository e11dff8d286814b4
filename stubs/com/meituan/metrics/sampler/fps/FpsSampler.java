/**
 * Stand-in for the metrics SDK's FPS sampler: counts the frames the main thread draws while a page
 * is shown (through Choreographer), and keeps the rate of the last sample period per page. While
 * the remote config enables scroll FPS, a touch or scroll on the page starts a scroll sample fed by
 * the window's frame metrics; lifting the finger ends it.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.FrameMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.window.callback.AfterTouchListener;


import java.util.concurrent.ConcurrentHashMap;

public final class FpsSampler implements FpsCollector, Choreographer.FrameCallback {
    public final Handler handler;
    /** Frames per second of the last sample period, by page class name. */
    public final ConcurrentHashMap<String, Double> pageFps = new ConcurrentHashMap<>();
    public volatile String currentPage;
    public volatile boolean counting;
    public volatile int frames;
    public volatile long periodStart;
    /** Scroll sampling: whether a scroll is measured now, its sample, and the index and start time of the next one. */
    public volatile boolean scrolling;
    public volatile FpsSample scrollSample;
    public volatile int sampleIndex;
    public volatile long sampleTime;
    public volatile boolean scrollListenerRegistered;
    public FrameListener frameMetricsListener;
    /** Scroll samples measured, the last one per page. */
    public final ConcurrentHashMap<String, FpsSample> scrollSamples = new ConcurrentHashMap<>();

    /** A finger down or a move starts a scroll sample, lifting it ends the sample. */
    public final AfterTouchListener touchCallback = new AfterTouchListener() {
        @Override
        public void afterTouch(Activity activity, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                markScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.post(new CancelScrollFpsTask(FpsSampler.this));
            }
        }
    };

    public final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            markScroll();
        }
    };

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
        if (scrolling) {
            sampleTime = now;
            handler.post(new SampleFpsTask(this));
        }
    }

    /** Scroll FPS is measured while the remote config enables it. */
    public boolean isEnabled() {
        MetricsRemoteConfigV2 config = MetricsConfigManager.getInstance().remoteConfig;
        return config != null && (config.isFpsScrollEnable() || config.isScrollHitchEnable());
    }

    public Window getWindow(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }

    /** Hooks the frame metrics (API 24+) and the touch and scroll listeners of the activity's window. */
    public static void handleActivity(FpsSampler sampler, Activity activity) throws Exception {
        Window window = sampler.getWindow(activity);
        if (window != null && sampler.frameMetricsListener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new FrameMetricsListenerRegistrar(sampler, window).call();
        }
        if (!sampler.scrollListenerRegistered) {
            new RegisterScrollListenerTask(sampler, activity).call();
        }
    }

    public void markScroll() {
        sampleTime = SystemClock.uptimeMillis();
        handler.post(new StartScrollFpsTask(this));
    }

    public void startScrollSample(int index, long time) {
        String page = currentPage;
        if (page == null) {
            return;
        }
        FpsSample sample = new FpsSample("scroll", page, 60);
        sample.scrolling = true;
        sample.sampleStart = time;
        scrollSample = sample;
        scrollSamples.put(page, sample);
        sampleIndex = index + 1;
        scrolling = true;
    }

    /** The scroll sample's average rate over the frames drawn since it started. */
    public void sampleFps(int index, long time) {
        FpsSample sample = scrollSample;
        if (sample != null && time > sample.sampleStart) {
            sample.avgFps = sample.frameCount * 1000.0 / (time - sample.sampleStart);
        }
    }

    /** Counts each frame the window draws into the running scroll sample. */
    public final class FrameListener implements Window.OnFrameMetricsAvailableListener {
        public final Window window;

        public FrameListener(Window window) {
            this.window = window;
        }

        @Override
        public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
            FpsSample sample = scrollSample;
            if (!scrolling || sample == null || !sample.scrolling || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            long start = frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
            long total = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
            sample.recordFrame(start, start, total, 1);
            sample.countFrame(total);
        }
    }

    @Override
    public void onPageStart(final Activity activity) {
        currentPage = activity.getClass().getName();
        frames = 0;
        periodStart = SystemClock.uptimeMillis();
        if (isEnabled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ActivityFpsTaskOne(FpsSampler.this, activity).call();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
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
        scrolling = false;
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
