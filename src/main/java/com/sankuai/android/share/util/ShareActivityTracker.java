/*
 * Records the class name of the activity most recently created or resumed, through
 * lifecycleCallback. It also holds the event data that ShareEventCallback replaces on each
 * accepted event. Static fields hold a shared flag, a ShareEventCallback reference and an
 * executor.
 */
package com.sankuai.android.share.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.aurora.ActivityLifecycleAdapter;
import com.meituan.passport.utils.ObservableCast;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.interfaces.ShareTracker;

import java.util.concurrent.ExecutorService;

public final class ShareActivityTracker implements ShareTracker {

    /**
     * volatile, so a change made on one thread is visible to reads on any other.
     */
    public static volatile boolean initialized = false;
    public static ShareEventCallback statisticsCallback;
    /**
     * Static and final, so one executor, created when the class loads, is shared by all instances.
     */
    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor("share-blue");
    /**
     * Fully qualified class name; it stays null until the first create or resume callback, and
     * ShareEventCallback compares it against two activity names.
     */
    public String currentActivityName;
    public JsonObject eventData;


    /**
     * Both overrides call super first and ignore a null activity, so a null never overwrites the
     * last recorded name.
     */
    public final ActivityLifecycleAdapter lifecycleCallback = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            if (activity != null) {
                currentActivityName = activity.getClass().getName();
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            super.onActivityResumed(activity);
            if (activity != null) {
                currentActivityName = activity.getClass().getName();
            }
        }
    };

    public ShareActivityTracker() {
        new Handler(Looper.getMainLooper());
    }

    public interface CompletionCallback {

        ObservableCast defaultValue = ObservableCast.completeListener;

        void onComplete();
    }
}
