/*
 * Lazily created singleton that finds the running Application through reflection on
 * android.app.ActivityThread and registers one ActivityCallbacks on the shared LocateBus, so
 * tracking starts at the first getInstance call. It also carries refreshRequested, which
 * MarkDirtyHandler sets and PendingRefreshHandler clears after it refreshes.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Application;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 定位生命周期控制：通过反射获取 Application 并注册 Activity 生命周期回调。
 */
public final class LocateLifecycleControl {
    // 事件监听器
    public PendingRefreshHandler pendingRefresh;
    public MarkDirtyHandler dirtyMarker;

    // 单例模式
    public static volatile LocateLifecycleControl instance;

    // 是否已经初始化
    public boolean initialized;

    private LocateLifecycleControl() {
        Application app = null;
        try {
            // Calls the static currentActivityThread() and then getApplication() on its result. A
            // null at any step, or any of the listed reflection exceptions, leaves app null.
            Class atClazz = Class.forName("android.app.ActivityThread");
            Method current = atClazz.getMethod("currentActivityThread");
            if (null != current) {
                current.setAccessible(true);
                Object app1 = current.invoke(null);
                current.setAccessible(false);
                if (null != app1) {
                    current = app1.getClass().getMethod("getApplication");
                    if (null != current) {
                        Object o = current.invoke(app1);
                        if (o instanceof Application) {
                            app = (Application) o;
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException ignore) {
        }
        if (null != app) {
            LocateBus bus = LocateBus.InstanceHolder.instance;
            // 只注册一次 Activity 生命周期回调
            if (bus.started.compareAndSet(false, true)) {
                app.registerActivityLifecycleCallbacks(new ActivityCallbacks(bus));
            }
            // initialized stays false when no Application is found, and the singleton is kept
            // anyway, so initialization is not tried again.
            initialized = true;
        } else {
            LocateLogger.log("LocateLifecycleControl init fail", 3);
        }
    }

    public static LocateLifecycleControl getInstance() {
        // Double-checked locking; because the field is volatile, other threads see a fully
        // constructed instance.
        if (null == instance) {
            synchronized (LocateLifecycleControl.class) {
                if (null == instance) {
                    instance = new LocateLifecycleControl();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有待执行的刷新请求
     */
    public boolean refreshRequested = false;
}
