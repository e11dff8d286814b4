/*
 * Keeps a bounded trail of activity lifecycle events, samples process memory after each one, and
 * ranks pages by the memory growth seen while they were shown. Each lifecycle callback builds a
 * message and calls logAction. logAction keeps the last 40 entries, forwards each to the sink when
 * one is set, and schedules a memory sample on the ThreadManager executor. The sample appends to
 * the static memoryHistory and, when a page has stopped since the last attribution, charges the
 * memory delta to it through recordTopPage. getActionsLog and getOomPagesJson read these back as
 * text and JSON.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.AnyThread;

import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.crashreporter.CrashConfigBase;
import com.meituan.crashreporter.util.MemoryUtils;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.traffic.trace.PageStackSink;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.PagesCheckTask;
import com.meituan.snare.PagesWatchDog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/***
 * 用户行为记录
 */
public final class UserActionTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared across instances; it holds up to 40 "timestamp:memory" strings, and while it is empty
     * the next sample only sets the baseline.
     */
    public static LinkedList<String> memoryHistory = new LinkedList<String>();

    public interface ActionSink {
    }

    public CrashConfigBase reporter;
    /**
     * Set once by AppContextHolder.init, under a lock on this tracker, after the tracker is
     * registered for lifecycle callbacks.
     */
    public volatile boolean initialized = false;
    /**
     * Holds the last 40 formatted actions, oldest first, guarded by this object's monitor in
     * logAction and getActionsLog.
     */
    public LinkedList<String> recentActions = new LinkedList<String>();
    public WeakHashMap<Activity, String> activityTags = new WeakHashMap<Activity, String>();
    public WeakReference<Activity> currentActivity = null;
    public ArrayList<PageEntry> topPages = new ArrayList<>();
    public String currentPage = "";
    /**
     * lastPage is the page memory was last charged to and stoppedPage is the page most recently
     * stopped; when they differ, the next sample charges memory minus pageStartMemory to
     * stoppedPage.
     */
    public String lastPage = "";
    public String stoppedPage = "";
    /**
     * Holds the reading at the start of the current attribution window, in the units
     * getProcessMemoryKb returns.
     */
    public int pageStartMemory = 0;
    public ActionSink sink;
    public volatile String extraInfo = "";

    /**
     * Starts at 0 and becomes 1 five seconds after the first resume, through the task that
     * onActivityResumed posts.
     */
    public volatile int warmedUp = 0;
    /**
     * When true, samples skip memory recording but still reschedule the page watchdog check.
     */
    public volatile boolean disabled = false;

    public static final class InstanceHolder {
        public static UserActionTracker INSTANCE = new UserActionTracker();

        private InstanceHolder() {
        }
    }

    private UserActionTracker() {
    }

    /**
     * Orders entries by memory in descending order, so Collections.sort puts the largest first; a
     * null other compares as -1.
     */
    public static final class PageEntry implements Comparable {
        public PageEntry(String pageName, int memoryMb) {
            this.pageName = pageName;
            this.memoryMb = memoryMb;
        }

        public String pageName;
        public int memoryMb; //kb

        @Override
        public final int compareTo(Object o) {
            PageEntry other = (PageEntry) o;
            if (other != null) {
                if (other.memoryMb > this.memoryMb) {
                    return 1;
                } else if (other.memoryMb < this.memoryMb) {
                    return -1;
                } else {
                    return 0;
                }
            }
            return -1;
        }
    }

    /**
     * Keeps topPages as at most five entries ordered by memory, largest first. Once the list is
     * full, a value that is not above the fifth entry is ignored. Below five entries, an entry
     * with the same name has its value replaced, otherwise a new entry is added, and the whole
     * list is re-sorted.
     */
    public static void recordTopPage(UserActionTracker obj, String pageName, int memoryMb) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (obj.topPages.size() >= 5 && obj.topPages.get(4).memoryMb >= memoryMb) {
            return;
        }
        PageEntry entry = new PageEntry(pageName, memoryMb);
        if (obj.topPages.size() < 5) {
            boolean exists = false;
            for (PageEntry item : obj.topPages) {
                if (TextUtils.equals(item.pageName, entry.pageName)) {
                    item.memoryMb = entry.memoryMb;
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                obj.topPages.add(entry);
            }
            Collections.sort(obj.topPages);
        } else {
            // When the list is full, the new values overwrite slot 4 and one backward bubble pass
            // lifts them into place. For example, [90,70,50,30,10] with 60 becomes
            // [90,70,50,30,60], then [90,70,50,60,30], then [90,70,60,50,30]. Names are not
            // checked for duplicates on this path.
            PageEntry last = obj.topPages.get(4);
            String tmpPageName = entry.pageName;
            int tmpMemory = entry.memoryMb;
            entry.memoryMb = last.memoryMb;
            entry.pageName = last.pageName;
            last.memoryMb = tmpMemory;
            last.pageName = tmpPageName;

            // 冒泡排序
            for (int i = 4; i > 0; --i) {
                if (obj.topPages.get(i - 1).memoryMb < obj.topPages.get(i).memoryMb) {
                    PageEntry prev = obj.topPages.get(i - 1);
                    PageEntry next = obj.topPages.get(i);
                    tmpPageName = prev.pageName;
                    tmpMemory = prev.memoryMb;
                    prev.memoryMb = next.memoryMb;
                    prev.pageName = next.pageName;
                    next.memoryMb = tmpMemory;
                    next.pageName = tmpPageName;
                }
            }
        }
    }

    @AnyThread
    public final String getActionsLog(boolean reverse, int limit) {
        StringBuilder download = new StringBuilder();
        try {
            ArrayList<String> copy = null;
            synchronized (this) {
                copy = new ArrayList<String>(recentActions);
            }
            if (reverse) {
                Collections.reverse(copy);
            }
            int count = 0;
            for (String item : copy) {
                // The check runs before the append, so a limit of 2 lets three entries through.
                if (count > limit) {
                    break;
                }
                if (item == null) {
                    continue;
                }
                if (reporter != null) {
                    // 手机号、证件号脱敏
                    if (!TextUtils.isEmpty(item) && item.length() >= 11) {
                        // For entries of at least 11 characters, digit runs are masked; for
                        // example, 12345678901 splits into 3, 4, 3 and 1 digits and becomes
                        // 123****8901.
                        item = item.replaceAll("(\\d{3})(\\d{9,12}|\\d{4})(\\d{3})(\\d|X)", "$1****$3$4");
                    }
                    download.append(item);
                    download.append(";");
                    count++;
                } else {
                    System.out.println("UserActionsProvider.reporterConfig is null.");
                }
            }
            return download.toString();
        } catch (Throwable parlor) {
            return "";
        }
    }

    public final String getActions(boolean reverse) {
        return getActionsLog(reverse, Integer.MAX_VALUE);
    }

    // 返回格式为：{'page1': mem1, 'page2': mem2, ...}
    public final String getOomPagesJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (PageEntry entry : topPages) {
                // Integer division by 1024 is applied to the stored delta, so 2048 is written as
                // 2; a repeated name overwrites the earlier key in the JSON object.
                json.put(entry.pageName, entry.memoryMb / 1024);
            }
        } catch (Exception ex) {
            MetricsLog.debugFormatted("UserActionsProvider", "getOomPages error:", ex.getMessage());
        }
        return json.toString();
    }

    /**
     * Formats the action as time, class name, identity hash and message, then appends it to the
     * bounded list, forwards it to the sink and schedules a memory sample, so every lifecycle
     * callback that logs also triggers a sample.
     */
    public final void logAction(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        String tag = activity.getClass().getName() + "@" + activity.hashCode() + "_" + msg;
        String logging = TimeUtil.formatTimeStamp(System.currentTimeMillis()) + " " + tag;
        synchronized (this) {
            // Drops the oldest entries so that the list holds at most 40 after the offer.
            while (recentActions.size() >= 40) {
                recentActions.poll();
            }
            recentActions.offer(logging);
        }

        if (sink != null) {
            ((PageStackSink) sink).onAction(logging);
        }

        scheduleMemorySample();
        MetricsLog.infoFormatted("UserActionsProvider", "logAction:", logging);
    }

    /**
     * Schedules one sample to run at once on ThreadManager's scheduled executor, wrapped in
     * SafeRunnable; nothing is scheduled until ThreadManager has started and its executor exists.
     */
    public final void scheduleMemorySample() {
        ThreadManager threadManager = ThreadManager.getInstance();
        Runnable sampleTask = new Runnable() {
            @Override
            public final void run() {
                if (!disabled) {
                    String timestamp = TimeUtil.formatTimeStamp(System.currentTimeMillis());
                    int memory = MemoryUtils.getProcessMemoryKb();
                    synchronized (this) {
                        // The first sample only sets the baseline, because there is no earlier
                        // reading to subtract from.
                        if (memoryHistory.isEmpty()) {
                            pageStartMemory = memory;
                        }
                        // 记录页面资源占用
                        if (!TextUtils.equals(lastPage, stoppedPage)) {
                            if (!memoryHistory.isEmpty()) {
                                // For example, with a baseline of 100000 and a reading of 130000
                                // after page A stops, 30000 is charged to A and 130000 becomes the
                                // new baseline.
                                recordTopPage(UserActionTracker.this, stoppedPage, memory - pageStartMemory);
                                pageStartMemory = memory;
                                lastPage = stoppedPage;
                            }
                        }
                        while (memoryHistory.size() >= 40) {
                            memoryHistory.poll();
                        }
                        memoryHistory.offer(timestamp + ":" + memory);
                    }
                }
                // Runs on every sample, even while disabled: the watchdog check is set for one
                // second later, and the watchdog's version matches that delay.
                PagesWatchDog watchDog = PagesWatchDog.InstanceHolder.INSTANCE;
                long checkTime = watchDog.version = SystemClock.elapsedRealtime() + 1000L;
                watchDog.executor.schedule(new PagesCheckTask(watchDog, checkTime), 1000L, TimeUnit.MILLISECONDS);
            }
        };
        if (threadManager.started) {
            ScheduledExecutorService executor = threadManager.executor;
            if (executor != null) {
                executor.schedule(new SafeRunnable(sampleTask), 0L, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Builds text such as create{data=uri(extras=k:v,), flags=0x…}; extras without a data URI
        // give create(extras=...). Failures while reading the intent data or extras are swallowed,
        // and that part is left out.
        StringBuilder action = new StringBuilder("create");
        Intent intent = activity.getIntent();
        String uri = "";
        try {
            uri = intent.getData().toString();
        } catch (Throwable oops) {
        }
        if (!TextUtils.isEmpty(uri)) {
            action.append("{data=");
            action.append(uri);
        }
        StringBuilder intentSum = new StringBuilder();
        try {
            Bundle sum = intent.getExtras();
            if (sum != null) {
                for (String key : sum.keySet()) {
                    intentSum.append(key);
                    intentSum.append(":");
                    intentSum.append(sum.get(key));
                    intentSum.append(",");
                }
            }
        } catch (Throwable oops) {
        }
        String s = intentSum.toString();
        if (!TextUtils.isEmpty(s)) {
            action.append("(extras=");
            action.append(s);
            action.append(")");
        }
        if (!TextUtils.isEmpty(uri)) {
            action.append(", flags=0x");
            action.append(Integer.toHexString(intent.getFlags()));
            action.append("}");
        }
        logAction(activity, action.toString());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        logAction(activity, "start");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Every resume before the flip posts another delayed task, and all of them set the same
        // value.
        if (warmedUp == 0) {
            ThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    warmedUp = 1;
                }
            }, 5000L);
        }

        ForegroundTracker.sessionPrefix = currentPage = MetricsUtils.getPageName(activity);
        currentActivity = new WeakReference<>(activity);
        logAction(activity, "resume");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        logAction(activity, "pause");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Set before logAction so that the sample it schedules can charge memory to this page.
        stoppedPage = MetricsUtils.getPageName(activity);
        logAction(activity, "stop");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Stores a null tag for the activity; the weak-keyed map drops the entry once the activity
        // itself is collected.
        activityTags.put(activity, null);
        logAction(activity, "destroy");
    }

}
