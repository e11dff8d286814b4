/*
 * Tracks the app lifecycle to detect abnormal background exits. Activity callbacks record the last
 * resumed and destroyed pages and maintain a static scene stack, which the Bg_Exception broadcast
 * also feeds. On each switch to background, a task on a single-thread executor writes the page,
 * time, recent user actions and top scene into BgExpStateManager. On each switch to foreground, a
 * task reads them back to find out whether the background page was recreated. Crash and ANR hooks
 * hand their events to the listener, and the scheduled tasks do nothing until AppInitTask sets
 * initialized.
 */
package com.meituan.metrics.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.ProcessInfoUtils;
import com.meituan.metrics.MetricsReporter;
import com.meituan.metrics.callback.ExpConfig;
import com.meituan.metrics.laggy.StackInfo;
import com.meituan.metrics.laggy.anr.AnrListener;
import com.meituan.metrics.laggy.anr.model.AnrTrigger;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.snare.CrashListener;
import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StateChangeMonitor extends CrashListener implements AnrListener, AppBus.ForegroundListener, AppBus.BackgroundListener, Application.ActivityLifecycleCallbacks {
    /**
     * Updated on every resume, including the listed external pages; onForeground compares it with
     * the page stored at background time.
     */
    public String lastResumedPage = "null";
    public ExceptionListener listener;
    public ApplicationExitInfo lastExitInfo;
    /**
     * Holds the same value as lastResumedPage; onBackground stores it under key 12, or "null" when
     * it is empty.
     */
    public String resumedPage;
    /**
     * Volatile so that AppInitTask's write is seen by the tasks running on the delay executor.
     */
    public volatile boolean initialized;
    public String destroyedPage = "null";
    /**
     * Together with destroyedPage, this lets onForeground tell whether the background page was
     * destroyed after the background switch; it is -1 until the first destroy.
     */
    public long destroyTime = -1;
    public int pid = -1;
    /**
     * Becomes true only when an importance scan in onBackground takes over 200 ms; until then
     * every background switch rescans.
     */
    public boolean importanceChecked = false;
    /**
     * Set when one of the listed external pages resumes. A later destroy of one of the two login
     * pages pops the front scene and clears the flag.
     */
    public boolean awaitingLoginExit = false;
    public BeforeReportFormatter reportFormatter = new BeforeReportFormatter();
    /**
     * While this is true, each onForeground task stops after its state writes, so the clearing
     * check and the type 5 event are skipped.
     */
    public boolean pageCleared = false;
    public long resumeTime = -1;
    /**
     * A single thread runs the foreground and background tasks in the order they are scheduled, so
     * their reads and writes of the stored state do not interleave.
     */
    public ScheduledExecutorService delayExecutor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
    /**
     * The most recent scene comes first, with no duplicates; names that come from the broadcast
     * carry the "35" prefix.
     */
    public static LinkedList<String> sceneStack = new LinkedList<>();
    /**
     * Set when an exit broadcast cannot remove a scene; onBackground stores it under key 34.
     */
    public static String exitReason = "null";
    public static final StateChangeMonitor instance = new StateChangeMonitor();
    /**
     * Java crashes are recorded as type 1 and native ones as type 2, with the current time. The
     * listener must be an ExceptionRecorder, because it is cast.
     */
    @Override
    public final void onCrash(String str, boolean isJava) {
        if (this.listener != null) {
            long currentTimeMillis = System.currentTimeMillis();
            int i = isJava ? 1 : 2;
            ExceptionRecorder exceptionRecorder = (ExceptionRecorder) this.listener;
            exceptionRecorder.recordException(currentTimeMillis, i);
            MetricsLog.debugFormattedSafe("Metrics.BgExp", "onCrash isJava:%b", Boolean.valueOf(isJava));
        }
    }

    /**
     * durationMinutes is converted to milliseconds, so 30 gives 1,800,000, and a background time
     * 2,000,000 ms ago then counts as expired. A time of -1 never expires, and with 0 minutes any
     * past time expires.
     */
    public static boolean isDurationExpired(StateChangeMonitor monitor, long time) {
        Objects.requireNonNull(monitor);
        long durationMillis = ((ExpConfig) MetricsReporter.instance.config).durationMinutes * 1000 * 60;
        return time != -1 && System.currentTimeMillis() - time > durationMillis;
    }

    /**
     * An existing name is moved to the front instead of being added twice, and an empty name
     * changes nothing but is still logged. The method is static synchronized, so it shares the
     * class lock with the receiver's exit branch.
     */
    public static synchronized void enterScene(String str) {
        if (!TextUtils.isEmpty(str)) {
            sceneStack.remove(str);
            sceneStack.addFirst(str);
        }
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "onEnterScene-list: %s", (Object) sceneStack);
    }

    /**
     * The page name falls back to "" when the activity is null or the name lookup throws.
     */
    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        String str;
        if (activity != null) {
            try {
                str = MetricsUtils.getPageName(activity, MetricsUtils.getPageName(activity));
            } catch (Throwable unused) {
                str = "";
            }
        } else {
            str = "";
        }
        this.destroyedPage = str;
        this.destroyTime = System.currentTimeMillis();
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "onDestroy: %s", (Object) this.destroyedPage);
        // Only the two login pages close an awaited external flow; they pop whatever scene is at
        // the front and clear the flag.
        if (this.awaitingLoginExit && ("com.tencent.connect.common.AssistActivity".equals(this.destroyedPage) || "com.sankuai.meituan.oauth.OauthLoginActivity".equals(this.destroyedPage))) {
            if (!sceneStack.isEmpty()) {
                sceneStack.removeFirst();
            }
            MetricsLog.debugFormattedSafe("Metrics.BgExp", "onDestroy-onExitScene-list: %s", (Object) sceneStack);
            this.awaitingLoginExit = false;
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        String str;
        if (activity != null) {
            try {
                str = MetricsUtils.getPageName(activity, MetricsUtils.getPageName(activity));
            } catch (Throwable unused) {
                str = "";
            }
        } else {
            str = "";
        }
        // Both page fields get the same name. resumeTime lets onForeground check whether this
        // resume came after the background timestamp.
        this.lastResumedPage = str;
        this.resumeTime = System.currentTimeMillis();
        this.resumedPage = this.lastResumedPage;
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "onResume: %s", (Object) this.resumedPage);
        // Any of the five listed pages only sets awaitingLoginExit and leaves the scene stack as
        // it is.
        if ("com.tencent.connect.common.AssistActivity".equals(this.lastResumedPage) || "com.sankuai.meituan.oauth.OauthLoginActivity".equals(this.lastResumedPage) || "com.sankuai.android.share.ShareActivity".equals(this.lastResumedPage) || "com.meituan.passport.LoginActivity".equals(this.lastResumedPage) || "com.sankuai.meituan.mbc.dsp.DspActivity".equals(this.lastResumedPage)) {
            this.awaitingLoginExit = true;
            return;
        }
        // Resuming an ordinary page pops the front scene unless it starts with "35". Such
        // scenes are removed only by the exit intent.
        if (!sceneStack.isEmpty() && !sceneStack.getFirst().startsWith(String.valueOf(35))) {
            sceneStack.removeFirst();
            MetricsLog.debugFormattedSafe("Metrics.BgExp", "onResume-onExitScene-list: %s", (Object) sceneStack);
        }
    }

    /**
     * The work is handed to the delay executor with no delay, so it runs after any background task
     * scheduled earlier.
     */
    @Override
    public final void onForeground() {
        this.delayExecutor.schedule(new Runnable() {
            @Override
            public final void run() {
                if (!StateChangeMonitor.this.initialized) {
                    MetricsLog.debug("Metrics.BgExp", "onForeground, not init return");
                    return;
                }
                BgExpStateManager instance = BgExpStateManager.INSTANCE;

                BgExpStateManager.StateEditor dbEditor = instance.newStateEditor();

                // The previous background state and page are read before being overwritten,
                // because the checks below need the values from the last background switch.
                long bgState = dbEditor.getLong(14, -1);
                String bgPage = dbEditor.getString(12, "null");
                // State 14, page 12, scene 33 and reason 34 are cleared before any check runs. Key
                // 15, the background time, is kept because the checks below read it.
                dbEditor.put2(14, 0);
                dbEditor.put2(12, "null");

                dbEditor.put2(33, "");
                dbEditor.put2(34, "null");
                dbEditor.flushAsync();
                String stateJson = dbEditor.toJsonString();
                if (StateChangeMonitor.this.pageCleared) {
                    MetricsLog.debug("Metrics.BgExp", "has find page cleared, return");
                } else if (StateChangeMonitor.isDurationExpired(StateChangeMonitor.this, dbEditor.getLong(15, -1))) {
                    // A stale background record is reset instead of being checked for a cleared
                    // page.
                    MetricsLog.debug("Metrics.BgExp", "duration expired, reset and return!");
                    instance.reset();
                } else {
                    MetricsLog.debugFormattedSafe("Metrics.BgExp", "toFg: %s", (Object) stateJson);
                    if (bgState == 1) {
                        // "null" is what onBackground stores when no page name was available, so
                        // there is nothing to compare against.
                        if ("null".equals(bgPage)) {
                            MetricsLog.debug("Metrics.BgExp", "toFg: bg2Fg empty page, return");
                            return;
                        }
                        long lastBgTime = dbEditor.getLong(15, -1);
                        if (lastBgTime == -1) {
                            MetricsLog.debug("Metrics.BgExp", "lastBgTime == DEFAULT_DIGIT, abnormal!");
                            return;
                        }
                        // The background page counts as cleared if it resumed or was destroyed
                        // after the background time. For example, leaving on page P at t=1000 and
                        // P resuming at t=1500 sets pageCleared.
                        if (bgPage != null && bgPage.equals(StateChangeMonitor.this.lastResumedPage) && StateChangeMonitor.this.resumeTime > lastBgTime) {
                            StateChangeMonitor.this.pageCleared = true;
                        }
                        if (!StateChangeMonitor.this.pageCleared && bgPage.equals(StateChangeMonitor.this.destroyedPage) && StateChangeMonitor.this.destroyTime > lastBgTime) {
                            StateChangeMonitor.this.pageCleared = true;
                        }
                        // A detected clearing is passed to the listener as type 5 with the current
                        // time.
                        if (StateChangeMonitor.this.pageCleared) {
                            ExceptionRecorder exceptionRecorder = (ExceptionRecorder) StateChangeMonitor.this.listener;
                            exceptionRecorder.recordException(System.currentTimeMillis(), 5);
                            MetricsLog.debug("Metrics.BgExp", "toFg: find page cleared");
                        }
                    }
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }
    /**
     * An ANR is passed on as type 3 with the event's timestamp.
     */
    @Override
    public final void onAnrEvent(long currentTimeMillis, String str, List<StackInfo> list, AnrTrigger anrTrigger, JSONObject jSONObject) {
        if (this.listener != null) {
            ((ExceptionRecorder) this.listener).recordException(currentTimeMillis, 3);
            MetricsLog.debug("Metrics.BgExp", "onAnrEvent");
        }
    }

    @Override
    public final void onBackground() {
        this.delayExecutor.schedule(new Runnable() {
            @Override
            public final void run() {
                if (!StateChangeMonitor.this.initialized) {
                    MetricsLog.debug("Metrics.BgExp", "onBackground, not init return");
                    return;
                }
                // sampleLevel sets how many recent user actions are logged; 0 falls back to 5.
                int actionCount = ((ExpConfig) MetricsReporter.instance.config).sampleLevel;
                if (actionCount == 0) {
                    actionCount = 5;
                }
                StringBuilder sb = new StringBuilder();
                LinkedList<String> linkedList = UserActionTracker.memoryHistory;
                String actionsLog = UserActionTracker.InstanceHolder.INSTANCE.getActionsLog(true, actionCount);
                // Brace-delimited parts are stripped, so "click{x:1}" becomes "click"; a null log
                // is stored as "".
                sb.append(actionsLog != null ? actionsLog.replaceAll("\\{[^}]*\\}", "") : "");
                BgExpStateManager instance = BgExpStateManager.INSTANCE;
                // Key 25 counts background switches, and key 15 holds the switch time that the
                // duration and cleared-page checks measure from. This editor is flushed
                // synchronously before the importance scan.
                BgExpStateManager.StateEditor dbEditor = instance.newStateEditor();
                long count = dbEditor.getLong(25, 0);
                dbEditor.put2(12, TextUtils.isEmpty(StateChangeMonitor.this.resumedPage) ? "null" : StateChangeMonitor.this.resumedPage);
                dbEditor.put2(15, System.currentTimeMillis());
                dbEditor.put2(14, 1);
                dbEditor.put2(25, count + 1L);
                dbEditor.put2(13, sb.toString());
                StringBuilder sb2 = new StringBuilder();

                if (!StateChangeMonitor.sceneStack.isEmpty()) {
                    // A scene starting with "35" is stored with that prefix removed, and any
                    // other scene is stored as is. An empty stack stores "".
                    if (StateChangeMonitor.sceneStack.getFirst().startsWith(String.valueOf(35))) {
                        sb2.append(StateChangeMonitor.sceneStack.getFirst().replaceFirst(String.valueOf(35), ""));
                    } else {
                        sb2.append(StateChangeMonitor.sceneStack.getFirst());
                    }
                }
                dbEditor.put2(33, sb2.toString());
                dbEditor.put2(34, StateChangeMonitor.exitReason);
                dbEditor.flush();
                MetricsLog.debugFormattedSafe("Metrics.BgExp", "toBg: %s", (Object) dbEditor.toJsonString());
                // Looks for this process among the running processes with importance 100, the
                // foreground level. It stores that entry's reason code and reason pid, plus the
                // reason component's class when there is one, under keys 27 to 29.
                if (!StateChangeMonitor.this.importanceChecked) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = ProcessInfoUtils.getRunningProcesses(AppContextHolder.InstanceHolder.INSTANCE.getContext());
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {
                        if (!(runningAppProcessInfo == null || runningAppProcessInfo.importance != 100 || runningAppProcessInfo.pid != StateChangeMonitor.this.pid)) {
                            int reasonCode = runningAppProcessInfo.importanceReasonCode;
                            int reasonPid = runningAppProcessInfo.importanceReasonPid;
                            ComponentName componentName = runningAppProcessInfo.importanceReasonComponent;
                            BgExpStateManager instance2 = BgExpStateManager.INSTANCE;
                            BgExpStateManager.StateEditor dbEditor2 = instance2.newStateEditor();
                            dbEditor2.put2(27, reasonCode);
                            dbEditor2.put2(28, reasonPid);
                            if (componentName != null) {
                                dbEditor2.put2(29, componentName.getClassName());
                            }
                            dbEditor2.flushAsync();
                            break;
                        }
                    }
                    // A scan that takes over 200 ms turns off further scans. For example, 250 ms
                    // sets the flag, while 40 ms leaves it false.
                    StateChangeMonitor.this.importanceChecked = SystemClock.uptimeMillis() - uptimeMillis > 200;
                }
            }
        }, 0L, TimeUnit.MILLISECONDS);
    }


    /**
     * Receives the Bg_Exception broadcasts that add scenes to the static stack or remove them from
     * it.
     */
    public static class BgExceptionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // flag defaults to true when missing. True enters the scene and false exits it. Both
            // act only while the reporter is enabled, and the scene name is prefixed with "35".
            if ("com.meituan.metrics.Bg_Exception".equals(intent.getAction())) {
                boolean booleanExtra = intent.getBooleanExtra("flag", true);
                String stringExtra = intent.getStringExtra("scene");
                if (booleanExtra) {
                    if (MetricsReporter.instance.enabled) {
                        String str = String.valueOf(35) + stringExtra;
                        StateChangeMonitor instance = StateChangeMonitor.instance;
                        StateChangeMonitor.enterScene(str);
                    }
                } else if (MetricsReporter.instance.enabled) {
                    String str2 = String.valueOf(35) + stringExtra;
                    StateChangeMonitor instance2 = StateChangeMonitor.instance;
                    // This class lock is the same one enterScene takes, so entering and exiting do
                    // not interleave on the stack. A null scene extra becomes "35null" through
                    // string concatenation. Removing a name that is not in the stack leaves both
                    // the stack and exitReason unchanged.
                    synchronized (StateChangeMonitor.class) {
                        if (TextUtils.isEmpty(str2)) {
                            StateChangeMonitor.exitReason = "Scene is empty";
                        } else if (StateChangeMonitor.sceneStack.isEmpty()) {
                            StateChangeMonitor.exitReason = "Scene list is empty";
                        } else {
                            StateChangeMonitor.sceneStack.remove(str2);
                            MetricsLog.debugFormattedSafe("Metrics.BgExp", "onExitScene-list: %s", (Object) StateChangeMonitor.sceneStack);
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty marker type; each place that uses the listener field casts it to ExceptionRecorder.
     */
    public interface ExceptionListener {
    }


    /**
     * The constructor is private, so the static field instance is the only StateChangeMonitor.
     */
    private StateChangeMonitor() {
    }
}
