/*
 * Static entry points that queue statistics tasks on one shared high-priority single-thread
 * executor, so reporting runs off the calling thread. Page-based methods return early for a null
 * page. Otherwise they read the page's info key and cid on the caller's thread and pass them on.
 * The submit variants take those values directly. Model-click events and clicks are built as
 * different task classes.
 */
package com.fenrevik.aiyum.foundation.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.yoda.fragment.face.ActionRunnable;
import com.meituan.android.yoda.fragment.face.TaskRunnable;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class StatisticsReporter {
    /**
     * Every method submits to this single executor.
     */
    public static final ExecutorService EXECUTOR =
            Jarvis.newSingleThreadExecutor("YumStatistics", com.sankuai.android.jarvis.ThreadPriority.PRIORITY_HIGH);

    public static void reportPageView(StatisticsPage page) {
        if (page == null) {
            return;
        }
        EXECUTOR.execute(new TaskRunnable(page, 4));
    }

    public static void reportPageExit(StatisticsPage page) {
        if (page == null) {
            return;
        }
        EXECUTOR.execute(new ActionRunnable(page, 3));
    }

    public static void reportEvent(StatisticsPage page, @NonNull String eventBid) {
        // No payload and no tag update: a plain model-click event.
        reportPageEvent(page, eventBid, null, false);
    }

    public static void reportPageEvent(StatisticsPage page,
                                       @NonNull String eventBid,
                                       @Nullable Map<String, Object> payload,
                                       boolean shouldUpdateTags) {
        if (page == null) {
            return;
        }
        // The key and cid are read now, on the caller's thread, so later changes to the page do
        // not affect this event.
        submitEvent(page.getPageInfoKey(), page.getCid(), eventBid, payload, shouldUpdateTags);
    }

    public static void submitEvent(@NonNull String pageInfoKey,
                                   @NonNull String cid,
                                   @NonNull String eventBid,
                                   @Nullable Map<String, Object> payload,
                                   boolean shouldUpdateTags) {
        // The tag update happens inside the task only when shouldUpdateTags is true and payload is
        // non-null.
        EXECUTOR.execute(new ModelClickTask(cid, eventBid, shouldUpdateTags, payload, pageInfoKey));
    }

    public static void reportClick(StatisticsPage page,
                                   @NonNull String eventBid,
                                   @Nullable Map<String, Object> payload) {
        if (page == null) {
            return;
        }
        submitClick(page.getPageInfoKey(), page.getCid(), eventBid, payload);
    }

    public static void submitClick(@NonNull String pageInfoKey,
                                   @NonNull String cid,
                                   @NonNull String eventBid,
                                   @Nullable Map<String, Object> payload) {
        // Unlike submitEvent, there is no tag-update flag to pass here.
        EXECUTOR.execute(new StatisticsTask(cid, eventBid, pageInfoKey, payload));
    }
}
