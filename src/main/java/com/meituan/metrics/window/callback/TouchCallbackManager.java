/*
 * Keeps touch listeners per activity and fans out window touch events to them. The first
 * addListener for an activity wraps that activity's window callback in a WindowCallbackWrapper
 * that points back at this manager. Each touch event the window dispatches then calls beforeTouch
 * and afterTouch here, and these look up the activity's listener set and forward the event. A
 * lifecycle callback drops an activity's set when that activity is destroyed.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings("all")
public final class TouchCallbackManager implements BeforeTouchListener {
    /**
     * Weak keys, but an entry is also removed when its activity is destroyed, since a listener in
     * it may hold the activity. The map is not synchronized, so use it only from the UI thread.
     */
    public final WeakHashMap<Activity, Set<AfterTouchListener>> listenersByActivity = new WeakHashMap<>();

    /**
     * Used with double-checked locking in getInstance; volatile makes other threads see a fully
     * built instance once the field is non-null.
     */
    public static volatile TouchCallbackManager instance;

    private TouchCallbackManager() {
    }

    public static TouchCallbackManager getInstance() {
        if (instance == null) {
            synchronized (TouchCallbackManager.class) {
                if (instance == null) {
                    instance = new TouchCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only listeners that also implement BeforeTouchListener get this call; plain
     * AfterTouchListener entries are skipped. A null activity or an activity with no set does
     * nothing.
     */
    @Override
    public final void beforeTouch(@Nullable Activity activity, MotionEvent event) {
        if (activity == null) {
            return;
        }
        Set<AfterTouchListener> listeners = listenersByActivity.get(activity);
        if (listeners != null && listeners.size() > 0) {
            for (AfterTouchListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                if (listener instanceof BeforeTouchListener) {
                    ((BeforeTouchListener) listener).beforeTouch(activity, event);
                }
            }
        }
    }

    /**
     * Every non-null listener in the activity's set gets this call, including those that also
     * implement BeforeTouchListener.
     */
    @Override
    public final void afterTouch(@Nullable Activity activity, MotionEvent event) {
        if (activity == null) {
            return;
        }
        Set<AfterTouchListener> listeners = listenersByActivity.get(activity);
        if (listeners != null && listeners.size() > 0) {
            for (AfterTouchListener listener : listeners) {
                if (listener != null) {
                    listener.afterTouch(activity, event);
                }
            }
        }
    }

    @UiThread
    public final void addListener(Activity activity, AfterTouchListener listener) {
        // 0.参数非空判断
        if (activity == null || listener == null) {
            return;
        }
        // 1.尝试添加到一个已经有监听的activity
        Set<AfterTouchListener> listeners = listenersByActivity.get(activity);
        // A set exists only after the window has been wrapped, so the listener is just added.
        // Because the set is a HashSet, adding the same listener twice changes nothing.
        if (listeners != null) {
            listeners.add(listener);
            return;
        }

        boolean needSetCallBack = false;
        // 2.如果原先没有添加，那么尝试给activity的window的callback设置一个新的callback用于分发事件
        Window window = activity.getWindow();
        if (window != null) {
            final Window.Callback windowCallback = window.getCallback();
            if (windowCallback != null) {
                // The wrapper keeps the old callback as its delegate, so the window's normal
                // dispatch still runs after this manager's hooks.
                window.setCallback(new WindowCallbackWrapper(activity, windowCallback, this));
                needSetCallBack = true;
            }
        }
        // 3.如果activity确实是第一次添加，那么给activity单独开一个集合，盛放点击事件的监听者。把该listener做好初始化，装填到这个集合中
        if (needSetCallBack) {
            final Set<AfterTouchListener> listenerSet = new HashSet<>();
            listenerSet.add(listener);
            listenersByActivity.put(activity, listenerSet);
            removeOnDestroy(activity);
        }
    }

    /**
     * Registers a lifecycle callback that removes the activity's entry on destroy. If the activity
     * has no application, nothing is registered, and the entry goes away only through the weak
     * key.
     */
    private void removeOnDestroy(final Activity activity) {
        final Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Compares by identity, so destroy events of other activities are ignored. The
                // callback then unregisters itself, so one is not left behind for each activity
                // ever wrapped.
                if (a == activity) {
                    listenersByActivity.remove(activity);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
