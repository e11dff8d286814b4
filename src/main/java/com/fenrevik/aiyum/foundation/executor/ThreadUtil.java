package com.fenrevik.aiyum.foundation.executor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sankuai.android.jarvis.Jarvis;
import com.fenrevik.aiyum.app.ViewLayoutTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * Global thread utility for Yum app.
 * Provides background execution and safe main thread callback.
 */
public final class ThreadUtil {

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService backgroundExecutor =
            Jarvis.newCachedThreadPool("yum-global");

    /**
     * Check if current thread is main thread.
     */
    public static boolean isMainThread() {
        // Compares loopers, so a background thread that has its own Looper still counts as
        // non-main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Run task on background thread pool.
     */
    public static void runInBackground(@NonNull Runnable task) {
        backgroundExecutor.execute(task);
    }

    /**
     * Run task on main thread. If already on main thread, execute immediately.
     */
    public static void runOnUiThread(@NonNull Runnable task) {
        // On the main thread the task runs synchronously before this returns. From other threads
        // it is only queued, so callers must not rely on it having run.
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Post to main thread with delay.
     */
    public static void postToMainThread(@NonNull Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Post to main thread.
     */
    public static void postToMainThread(@NonNull Runnable task) {
        mainHandler.post(task);
    }

    // ==================== Activity lifecycle safe ====================

    /**
     * Run callback with the referenced activity on the main thread.
     *
     * Example:
     *   ThreadUtil.runWhenActivityAlive(activityRef, activity -> {
     *       activity.runOnUiThread(() -> updateUI());
     *   });
     */
    public static <T extends Activity> void runWhenActivityAlive(
            @NonNull WeakReference<T> activityRef,
            @NonNull ActivityCallback<T> callback) {
        // The weak reference is handed on unresolved. A caller already on the main thread runs the
        // task before this method returns.
        runOnUiThread(new ViewLayoutTask(activityRef, callback, 1));
    }

    /**
     * Check that the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Both checks are needed: an activity can be finishing without being destroyed yet.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    // ==================== Fragment lifecycle safe ====================

    /**
     * Run callback only if fragment is still alive (added, not detached or removing,
     * and its activity alive). Callback runs on main thread.
     *
     * Example:
     *   ThreadUtil.runWhenFragmentAlive(fragmentRef, fragment -> {
     *       fragment.requireActivity().runOnUiThread(() -> updateUI());
     *   });
     */
    public static <T extends Fragment> void runWhenFragmentAlive(
            @NonNull WeakReference<T> fragmentRef,
            @NonNull FragmentCallback<T> callback) {
        // The fragment is looked up and checked inside FragmentRunnable, at run time, not here.
        runOnUiThread(new FragmentRunnable(fragmentRef, callback));
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // isRemoving catches a fragment that is still added but on its way out, which isAdded
        // alone would accept.
        if (!fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return false;
        }
        // The host activity must pass too. A null from getActivity fails isActivityAlive.
        return isActivityAlive(fragment.getActivity());
    }

    // ==================== View lifecycle safe ====================

    /**
     * Run callback with the referenced view on the main thread.
     *
     * Example:
     *   ThreadUtil.runWhenViewAlive(viewRef, view -> {
     *       view.post(() -> updateUI());
     *   });
     */
    public static <T extends View> void runWhenViewAlive(
            @NonNull WeakReference<T> viewRef,
            @NonNull ViewCallback<T> callback) {
        // Same shape as the activity variant. The view reference is passed on unresolved to
        // DeferredUiAction.
        runOnUiThread(new DeferredUiAction(viewRef, callback, 0));
    }

    // ==================== Callback interfaces ====================

    public interface ViewCallback<T extends View> {
        void onView(@NonNull T view);
    }

    public interface FragmentCallback<T extends Fragment> {
        void onFragment(@NonNull T fragment);
    }

    public interface ActivityCallback<T extends Activity> {
        void onActivity(@NonNull T activity);
    }
}
