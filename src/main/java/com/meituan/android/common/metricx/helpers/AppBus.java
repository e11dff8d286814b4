package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App 生命周期管理
 */
public final class AppBus {
    public static final String TAG = "AppBus";
    @NonNull
    public final ExecutorService executor;

    public static final class AppBusHolder {
        /**
         * Shared instance, created when the holder class is first loaded.
         */
        public static AppBus instance = new AppBus();

        private AppBusHolder() {
        }
    }

    public Activity previousActivity;
    public Activity currentActivity;

    /** 是否处于前台, 该变量标识app自身的前后台状态 */
    public static volatile boolean foreground = false;
    public static volatile String lastPageName = "";

    public CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks;

    public ConcurrentLinkedQueue<BackgroundListener> backgroundListeners;
    public ConcurrentLinkedQueue<BackgroundListener> postUiBackgroundListeners;
    public ConcurrentLinkedQueue<ForegroundListener> foregroundListeners;
    public ConcurrentLinkedQueue<ForegroundListener> postUiForegroundListeners;

    public int activityCount;

    // 注册application中的activity生命周期回调类
    public AtomicBoolean callbackRegistered = new AtomicBoolean(false);

    public boolean lifecycleRegistered = false;

    public ConcurrentLinkedQueue<BackgroundTask> backgroundTasks;
    public ConcurrentLinkedQueue<BackgroundTask> asyncBackgroundTasks;

    public boolean firstLaunch;

    public AppBus() {
        this.backgroundListeners = new ConcurrentLinkedQueue<>();
        this.postUiBackgroundListeners = new ConcurrentLinkedQueue<>();
        this.foregroundListeners = new ConcurrentLinkedQueue<>();
        this.postUiForegroundListeners = new ConcurrentLinkedQueue<>();

        this.backgroundTasks = new ConcurrentLinkedQueue<>();
        this.asyncBackgroundTasks = new ConcurrentLinkedQueue<>();
        this.lifecycleCallbacks = new CopyOnWriteArrayList<>();

        this.activityCount = 0;
        this.executor = Jarvis.newSingleThreadExecutor("MetricX-AppBus");
        this.lifecycleRegistered = false;
        this.firstLaunch = true;
    }

    /**
     * 从前台进入后台，告诉外部当前处于在后台
     */
    public static void notifyBackground(final AppBus appBus) {
        // 先主线程
        foreground = false;
        // The flag is already cleared, so anything registering now sees the background state. UI
        // listeners all finish on the caller's thread before the async batch is queued. A failing
        // listener is logged and the loop goes on.
        for (final AppBus.BackgroundListener listener : appBus.postUiBackgroundListeners) {
            try {
                // 执行回调
                listener.onBackground();
            } catch (Throwable e) {
                MetricsLog.debugThrowable(AppBus.TAG, "notifyPostUIBg failed: " + e.getMessage(), e);
            }
        }
        // 接着子线程
        appBus.executor.execute(new AsyncBackgroundNotifier(appBus));
        MetricsLog.debug(AppBus.TAG, "notifyBg");
    }

    /**
     * 注册ActivityLifecycle事件的监听
     *
     * @param application application
     */
    @AnyThread
    public final void registerLifecycle(@NonNull final Application application) {
        lifecycleRegistered |= false;
        // 通过CAS的方式再次确认注册回调只会被做一次
        if (callbackRegistered.compareAndSet(false, true)) {
            // Only the thread that wins the CAS registers, so repeated or concurrent calls add a
            // single tracker.
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        }
    }

    /**
     * 添加后台监听器
     *
     * @param listener      后台监听器
     * @param callOnStartUp 是否立即回调
     */
    @AnyThread
    public final void addBackgroundListener(@NonNull BackgroundListener listener, boolean callOnStartUp) {
        // Kind decides the queue: PostUi listeners go only to the UI queue, all others only to the
        // async queue.
        if (listener instanceof PostUiBackgroundListener) {
            this.postUiBackgroundListeners.add(listener);
        } else {
            this.backgroundListeners.add(listener);
        }
        // 如果添加监听时就需要立即回调，则根据类型在主线程或子线程执行
        if (callOnStartUp) {
            // Fires immediately only when already in background. Because foreground starts false,
            // this includes registrations made before the first foreground.
            if (!foreground) {
                final Runnable runnable = new BackgroundCallbackTask(listener);
                if (listener instanceof PostUiBackgroundListener) {
                    // PostUi listeners go through MainThreadRunner, and the rest go to the
                    // single-thread executor.
                    MainThreadRunner.InstanceHolder.INSTANCE.runOnMainThread(runnable);
                } else {
                    executor.execute(runnable);
                }
            }
        }
    }

    /**
     * 添加前台监听器
     *
     * @param listener      前台监听器
     * @param callOnStartUp 是否立即回调
     */
    final public void addForegroundListener(@NonNull ForegroundListener listener, boolean callOnStartUp) {
        if (listener instanceof PostUiForegroundListener) {
            this.postUiForegroundListeners.add(listener);
        } else {
            this.foregroundListeners.add(listener);
        }

        // 如果添加监听时就需要立即回调，则根据类型在主线程或子线程执行
        if (callOnStartUp) {
            // Fires immediately only when already in foreground. Otherwise the listener waits for
            // the next transition.
            if (foreground) {
                final Runnable runnable = new ForegroundCallbackTask(listener);
                if (listener instanceof PostUiForegroundListener) {
                    MainThreadRunner.InstanceHolder.INSTANCE.runOnMainThread(runnable);
                } else {
                    executor.execute(runnable);
                }
            }
        }
    }

    /**
     * 添加Lifecycle监听
     *
     * @param lifecycle lifecycle
     */
    final public void addLifecycleCallback(@NonNull Application.ActivityLifecycleCallbacks lifecycle) {
        // The copy-on-write list can be iterated while other callbacks are being added.
        this.lifecycleCallbacks.add(lifecycle);
    }

    /**
     * 需要在主线程回调的后台监听器
     */
    public interface PostUiBackgroundListener extends BackgroundListener {
    }

    /**
     * 需要在主线程回调的前台监听器
     */
    public interface PostUiForegroundListener extends ForegroundListener {
    }

    /**
     * 后台任务
     */
    public interface BackgroundTask {
        void execute();
    }

    /**
     * 前台监听器
     */
    public interface ForegroundListener {
        void onForeground();
    }

    /**
     * 后台监听器
     */
    public interface BackgroundListener {
        void onBackground();
    }

}
