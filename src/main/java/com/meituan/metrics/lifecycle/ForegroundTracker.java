/*
 * Tracks activity lifecycle for the metrics layer. One shared instance counts created and
 * restarted activities, keeps weak references to the latest started activity and a chosen
 * fragment, and passes each callback on to registered listeners. It also owns the session id,
 * which onBackground and onForeground manage together: onBackground stamps the time, and a return
 * to the foreground more than 30 seconds later replaces the id and resets the activity count.
 * Creating an activity also triggers a one-time delayed CPU feature collection on the system info
 * collector.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.sys.CpuFeatureTask;
import com.meituan.metrics.sys.SysInfoCollector;
import com.meituan.metrics.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks,
        AppBus.PostUiForegroundListener, AppBus.PostUiBackgroundListener {

    /**
     * Created lazily by getInstance and null until its first call.
     */
    public static ForegroundTracker instance;
    public static String sessionPrefix = "";

    public String sessionId;
    /**
     * Starts as a reference to null rather than null itself, so get() works before any activity
     * starts; onActivityStopped can later set the field to null.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public WeakReference<Object> fragmentRef;
    /**
     * Callbacks iterate over a snapshot, so a listener added during a callback does not disturb
     * the running loop.
     */
    public final CopyOnWriteArrayList<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at -1 so the first onActivityCreated brings it to 0. Example: creating A gives 0, its
     * first start leaves 0, and a later restart of A gives 1.
     */
    public int activityCount = -1;
    /**
     * Set by onActivityCreated so that the onActivityStarted right after it does not count the
     * same activity twice.
     */
    public boolean skipNextStart = false;
    public boolean inForeground = false;
    /**
     * Time of the latest onBackground; 0 means the app has not gone to the background yet, which
     * keeps onForeground from expiring the session.
     */
    public long backgroundTime;
    public boolean registered;

    /**
     * sessionId is still null here, so each new instance starts with a fresh random UUID.
     */
    private ForegroundTracker() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The session expires only when backgroundTime is set and the gap is strictly over 30000 ms.
     * Backgrounded at 1,000,000 and foregrounded at 1,031,000 gives a gap of 31,000, so a new id
     * is made and activityCount is set to -1. At exactly 1,030,000 the old session stays.
     */
    @Override
    public final void onForeground() {
        //前后台触发点
        if (TextUtils.isEmpty(sessionId) ||
                (backgroundTime > 0 && TimeUtil.currentTimeMillisSNTP() - backgroundTime > 30000)) {
            //大于30s 则会话过期，且一次session的开启就置为-1,activity的id自增,进入onActivityCreated会置为0
            sessionId = UUID.randomUUID().toString();
            activityCount = -1;
        }
    }

    /**
     * Returns the top page of the stack that SamplerManager keeps for this activity, and otherwise
     * the fragment last given to setFragment. The result is null when neither exists or both
     * references have been cleared.
     */
    public final Object getTopPage(Activity topActivity) {
        Object page = null;
        if (topActivity != null) {
            SamplerManager samplerManager = SamplerManager.Holder.INSTANCE;
            ConcurrentHashMap pageStacks = samplerManager.pageStacks;
            // 页面栈以 activity 的 hashCode 为 key
            if (pageStacks != null && !pageStacks.isEmpty()) {
                int hashCode = topActivity.hashCode();
                if (samplerManager.pageStacks.containsKey(hashCode)) {
                    Stack stack = (Stack) samplerManager.pageStacks.get(hashCode);
                    // The null and empty checks and the peek all happen while holding the sampler
                    // manager's lock.
                    synchronized (samplerManager.lock) {
                        if (stack != null && !stack.isEmpty()) {
                            // Stack entries are weak references, so a cleared one yields null and
                            // the fragment fallback below is used.
                            page = ((WeakReference) stack.peek()).get();
                        }
                    }
                }
            }
        }
        if (page != null) {
            return page;
        }
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Only platform or androidx Fragment instances are kept, and only weakly; anything else, null
     * included, is ignored and the previous fragment stays.
     */
    public final void setFragment(Object fragment) {
        if (fragment instanceof Fragment || fragment instanceof androidx.fragment.app.Fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++; //每创建一个 activity +1
        skipNextStart = true;
        SysInfoCollector collector = SysInfoCollector.getInstance();
        // compareAndSet lets only the first caller schedule the CPU feature task, which runs 8
        // seconds later; nothing is scheduled once the collector is marked finished.
        if (!collector.finished && collector.scheduled.compareAndSet(false, true)) {
            collector.executor.schedule(new SafeRunnable(new CpuFeatureTask(collector)), 8000L, TimeUnit.MILLISECONDS);
        }

        // The count and the CPU task are handled even for a null activity; only listener
        // notification is skipped.
        if (activity == null) {
            return;
        }

        if (listeners != null && listeners.size() > 0) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityCreated(activity);
            }
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

        if (activity == null) {
            return;
        }

        if (listeners != null && listeners.size() > 0) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {


        // Paused, resumed and stopped pass the activity to listeners without the null check that
        // created and destroyed use.
        if (listeners != null && listeners.size() > 0) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityPaused(activity);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (listeners != null && listeners.size() > 0) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityResumed(activity);
            }
        }


    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Each start replaces the reference, so it points at the most recently started activity.
        activityRef = new WeakReference<>(activity);
        // A start that directly follows a create is not counted again. Each later start of an
        // existing activity, such as after it was stopped, adds one.
        if (!skipNextStart) {
            activityCount++;
        } else {
            skipNextStart = false;
        }
    }


    @Override
    public final void onActivityStopped(Activity activity) {

        if (listeners != null && listeners.size() > 0) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityStopped(activity);
            }
        }

        // Cleared only while the stopped activity is still the latest started one, so stopping an
        // older activity after a newer one started keeps the newer reference.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }

    }

    public final void addListener(ActivityLifecycleListener listener) {

        // Null is dropped, but duplicates are not checked, so a listener added twice is notified
        // twice.
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public final void onBackground() {
        backgroundTime = TimeUtil.currentTimeMillisSNTP();
    }

}
