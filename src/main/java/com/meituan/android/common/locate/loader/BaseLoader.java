/*
 * Ties an androidx Loader's start and stop to location listener registration and to the process
 * foreground/background callbacks. onStartLoading resolves the privacy token and may defer
 * registration while background closing applies; otherwise it calls attachListeners and emits the
 * start lifecycle event. onStopLoading emits the stop event and calls detachListeners.
 * attachListeners and detachListeners keep shared singletons in step: the process-state listener
 * list, a per-loader switch, the counts and sets in UserSessionConfig, and the biz keys in
 * ReportStore. backgroundClosed marks listeners that are detached because of the background, so
 * onAppForeground can reattach them; overrides of attach or detach must call super.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.meituan.android.common.locate.controller.UserSessionConfig;
import com.meituan.android.common.locate.lifecycle.LifecycleBase;
import com.meituan.android.common.locate.lifecycle.LifecycleDispatcher;
import com.meituan.android.common.locate.lifecycle.LifecycleTarget;
import com.meituan.android.common.locate.lifecycle.LocateBus;
import com.meituan.android.common.locate.loader.strategy.DefaultStrategy;
import com.meituan.android.common.locate.loader.strategy.InstantStrategy;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.provider.AppInfoProvider;
import com.meituan.android.common.locate.reporter.ReportConfig;
import com.meituan.android.common.locate.reporter.ReportStore;
import com.meituan.android.common.locate.strategy.BikeStrategy;
import com.meituan.android.common.locate.strategy.SwitchManager;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ProcessStateMonitor;
import com.ztuni.impl.AppContextProvider;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base loader that binds location listeners to the loader lifecycle.
 *
 * @param <T> type of the loaded data
 */
public class BaseLoader<T> extends androidx.loader.content.Loader<T> implements LifecycleTarget, ProcessStateMonitor.ProcessStateListener {

    /**
     * Passed to BikeStrategy in isNoDbMode, and written as "businessId" into location extras by
     * LocationReportTask.
     */
    public String bizKey = "unKnown";

    /**
     * Read by LocationReportTask: startLoadingTime goes into the extras and the fast-location JSON
     * as start_ts, and lastFixTime goes into reportLocation. They are volatile so writes are
     * visible across threads.
     */
    public volatile long startLoadingTime = 0;
    public volatile long lastFixTime = 0;

    /**
     * Baseline for the elapsed duration that LocationReportTask reports. For example, a start at
     * elapsedRealtime 10000 and a report at 12500 gives 2500 ms.
     */
    public volatile long startElapsedTime = 0;

    public volatile long lastReportTime = 0;

    public boolean stopped = false;

    public boolean paused = false;

    /**
     * Guards onStartLoading against repeat starts and makes onStopLoading a no-op unless started.
     * It is set before the background-close check, so a deferred start still counts as started.
     */
    public boolean started;

    public NamedLoader strategy;


    /**
     * Filled from the strategy in onStartLoading only while empty; LocationReportTask copies it
     * into extras only when non-empty.
     */
    public String privacyToken;

    /**
     * Static, so it is shared by every loader; it is set once any loader attaches at start and is
     * never cleared here.
     */
    public static boolean loadingStarted;

    /**
     * True while listeners are detached, or were never attached, because of the background. While
     * it is set, detachListeners keeps this loader in the process-state list so onAppForeground
     * can still arrive.
     */
    public boolean backgroundClosed;

    public final LifecycleDispatcher lifecycleHelper = new LifecycleDispatcher(this);

    @Override
    public final void onStartLoading() {
        if (started) {
            return;
        }
        // An existing token is kept; the strategy is asked only when the field is empty.
        if (TextUtils.isEmpty(privacyToken)) {
            if (strategy instanceof LocationConfig) {
                privacyToken = ((LocationConfig) strategy).getPrivacyToken();
            }
        }
        started = true;
        if (isAllowBackgroundClose()) {
            ProcessStateMonitor monitor = ProcessStateMonitor.getInstance();
            Context context = getContext();
            boolean canLocate;
            // Locking the monitor lets exactly one loader perform the first check. That check
            // settles allowBackgroundLocate for the process, and later loaders just read the
            // stored flag.
            synchronized (monitor) {
                if (monitor.firstCheck) {
                    canLocate = false;
                    monitor.firstCheck = false;
                    if (context != null) {
                        Objects.requireNonNull(AppInfoProvider.getInstance());
                        // Initialises AppInfoProvider when the package name is still empty, so the
                        // read below has a value.
                        if (TextUtils.isEmpty(AppInfo.getPackageName())) {
                            AppInfoProvider.init(context);
                        }
                        Objects.requireNonNull(AppInfoProvider.getInstance());
                        String packageName = AppInfo.getPackageName();
                        // Trace: an empty package name, or one that is neither of the two listed
                        // names nor in packageWhiteList, takes canLocate from
                        // monitor.allowBackgroundLocate. A listed package forces the flag false
                        // and leaves canLocate false.
                        if (TextUtils.isEmpty(packageName) || !packageName.equals("com.sankuai.meituan")
                                && (!packageName.equals("com.sankuai.youxuan") && !ProcessStateMonitor.packageWhiteList.contains(packageName))) {
                            canLocate = monitor.allowBackgroundLocate;
                        } else {
                            monitor.allowBackgroundLocate = false;
                        }
                    } else {
                        // Without a context the flag is forced false, so this loader is also
                        // deferred.
                        monitor.allowBackgroundLocate = false;
                    }
                } else {
                    canLocate = monitor.allowBackgroundLocate;
                }
            }
            // Deferred start: the loader registers for process-state callbacks and returns before
            // attachListeners and the ON_START_LOADING event. onAppForeground attaches the
            // listeners later.
            if (!canLocate) {
                backgroundClosed = true;
                LocateLogger.log("BaseLoader onStartLoading registerProcessStateListener", 3);
                ProcessStateMonitor listenerMonitor = ProcessStateMonitor.getInstance();
                synchronized (listenerMonitor) {
                    listenerMonitor.listeners.add(this);
                }
                return;
            }
        }
        LocateLogger.log("BaseLoader onStartLoading", 3);
        if (this.strategy instanceof LocationConfig) {

        }

        // Listeners are attached before the static flag and the lifecycle event, so observers of
        // ON_START_LOADING see a registered session.
        attachListeners();

        loadingStarted = true;
        lifecycleHelper.onLifecycleEvent(LifecycleBase.LoadingEvent.ON_START_LOADING);
    }


    @Override
    public final void onAppForeground() {
        // Only a loader that was background-closed or deferred at start reattaches; in any other
        // state the foreground callback does nothing.
        if (backgroundClosed) {
            this.attachListeners();
            LogUtils.log("BaseLoader onAppForeground isBackgroundCloseLoader true");
            backgroundClosed = false;
        }
    }


    @Override
    public final void onAppBackground() {
        if (isAllowBackgroundClose()) {
            LogUtils.log("BaseLoader onAppBackground isAllowBackgroundCloseLoader true");
            // backgroundClosed is set before detaching so detachListeners leaves this loader
            // registered for the foreground callback. The guard prevents a second detach on
            // repeated background events.
            if (!backgroundClosed) {
                backgroundClosed = true;
                detachListeners();
            }

        } else {
            // Loaders whose options allow background location keep their listeners and only log
            // the event.
            LocateLogger.log("Loader-ProcessState-Background:bizKey=" + this.bizKey, 1);
        }
    }


    @Override
    public final void onStopLoading() {
        if (!started) {
            return;
        }
        stopped = false;
        paused = false;
        if (this.strategy instanceof LocationConfig) {

        }
        if (this.strategy instanceof LocationConfig) {

        }
        if (this.strategy instanceof LocationConfig) {

        }
        lifecycleHelper.onLifecycleEvent(LifecycleBase.LoadingEvent.ON_STOP_LOADING);

        // backgroundClosed is cleared before detaching so detachListeners also removes this loader
        // from the process-state list, and a stopped loader gets no more foreground callbacks.
        started = false;
        backgroundClosed = false;
        detachListeners();
    }

    /**
     * Assumes a non-null strategy is a LocationConfig, because it is cast without a check.
     */
    @CallSuper
    public void attachListeners() {
        ProcessStateMonitor monitor = ProcessStateMonitor.getInstance();
        synchronized (monitor) {
            monitor.listeners.add(this);
        }
        // The switch is keyed by this.toString() and turned on for "no_use_db_mode" or bike mode;
        // detachListeners turns the same key off under the same condition.
        if (strategy != null && ("no_use_db_mode".equals(((LocationConfig) strategy).mode) || isNoDbMode())) {
            SwitchManager.getInstance(getContext()).setSwitch(this.toString(), true);
        }
        // register this loader's biz name, privacy token and strategy type in the session
        UserSessionConfig sessionConfig = UserSessionConfig.getInstance();
        NamedLoader currentStrategy = this.strategy;
        synchronized (sessionConfig) {
            if (currentStrategy != null) {
                boolean isInstant = currentStrategy instanceof InstantStrategy;
                String token = ((LocationConfig) currentStrategy).getPrivacyToken();
                String name = ((LocationConfig) currentStrategy).bizName;
                // The session name and the instant flag are recorded only when increment on the
                // name's count returns true. Tokens are counted separately, and only non-empty
                // tokens enter pendingSessions.
                if (sessionConfig.increment(name, sessionConfig.counts)) {
                    sessionConfig.sessions.add(name);
                    if (isInstant) {
                        sessionConfig.flags.put(name, isInstant);
                    }
                }
                if (sessionConfig.increment(token, sessionConfig.useCounts) && !TextUtils.isEmpty(token)) {
                    sessionConfig.pendingSessions.add(token);
                }
                // The ReportStore key is the token, or the biz name when the token is empty.
                // detachListeners removes with the same rule, so add and remove match.
                ReportStore.getInstance(AppContextProvider.getContext()).addBiz(TextUtils.isEmpty(token) ? name : token);
                // Strategy state codes: 1 for InstantStrategy, 0 for DefaultStrategy, -1 for any
                // other.
                sessionConfig.loaderStates.put(currentStrategy,
                        currentStrategy instanceof InstantStrategy ? 1 : currentStrategy instanceof DefaultStrategy ? 0 : -1);
            }
        }
    }

    @CallSuper
    public void detachListeners() {


        // A background-closed loader stays in the process-state list so it can be reattached on
        // foreground.
        if (!backgroundClosed) {
            ProcessStateMonitor monitor = ProcessStateMonitor.getInstance();
            synchronized (monitor) {
                monitor.listeners.remove(this);
            }
        }
        if (strategy != null && ("no_use_db_mode".equals(((LocationConfig) strategy).mode) || isNoDbMode())) {
            SwitchManager.getInstance(getContext()).setSwitch(this.toString(), false);
        }
        UserSessionConfig sessionConfig = UserSessionConfig.getInstance();
        boolean hasInstantSession;
        synchronized (sessionConfig) {
            // flags holds instant-strategy names; the snapshot below is sent only when none
            // remain.
            hasInstantSession = sessionConfig.flags.size() > 0;
        }
        if (!hasInstantSession && ReportConfig.getInstance(getContext()).enabled) {
            boolean logEnabled;
            synchronized (ExceptionReportUtils.class) {
                logEnabled = ExceptionReportUtils.logEnabled;
            }
            // logEnabled is read and cleared under the class lock, so one snapshot is sent per
            // enabling even if loaders detach concurrently.
            if (logEnabled) {
                ConcurrentHashMap tempTags = new ConcurrentHashMap<>();
                tempTags.put("state", String.valueOf(ExceptionReportUtils.logLevel));
                Objects.requireNonNull(LocateBus.InstanceHolder.instance);
                // Tags: state carries logLevel, and foreground is "1" in the foreground and "2"
                // otherwise.
                tempTags.put("foreground", LocateBus.inForeground ? "1" : "2");
                try {
                    BabelSnapshotConfig.reportSnapshot(tempTags);
                } catch (Exception e) {
                    // A failed report is only logged; logEnabled is still cleared afterwards.
                    Log.println(Log.DEBUG, "Locate",
                            "BaseLoader::report BabelReporter.reportCategory(): " + e.getMessage());
                }
                synchronized (ExceptionReportUtils.class) {
                    ExceptionReportUtils.logEnabled = false;
                }
            }
        }
        // release this loader's biz name, privacy token and strategy type from the session
        UserSessionConfig removeConfig = UserSessionConfig.getInstance();
        NamedLoader currentStrategy = this.strategy;
        synchronized (removeConfig) {
            if (currentStrategy != null) {
                boolean isInstant = currentStrategy instanceof InstantStrategy;
                String token = ((LocationConfig) currentStrategy).getPrivacyToken();
                String name = ((LocationConfig) currentStrategy).bizName;
                // Mirrors attachListeners: the session name leaves sessions only when decrement
                // returns true, and the flag is dropped only for instant strategies.
                if (removeConfig.decrement(name, removeConfig.counts)) {
                    removeConfig.sessions.remove(name);
                    if (isInstant && removeConfig.flags.containsKey(name)) {
                        removeConfig.flags.remove(name);
                    }
                }
                if (removeConfig.decrement(token, removeConfig.useCounts) && !TextUtils.isEmpty(token)) {
                    removeConfig.pendingSessions.remove(token);
                }
                ReportStore.getInstance(AppContextProvider.getContext()).removeBiz(TextUtils.isEmpty(token) ? name : token);
                removeConfig.loaderStates.remove(currentStrategy);
            }
        }
    }

    public BaseLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns false only when the option "is_allow_background_location" equals "TRUE" exactly.
     * "true", "FALSE", a missing option or absent options all give true, which lets the loader
     * close in the background.
     */
    public final boolean isAllowBackgroundClose() {
        boolean result = true;
        if (this.strategy instanceof LocationConfig && ((LocationConfig) this.strategy).options != null) {
            LocateOptionsImpl options = (LocateOptionsImpl) ((LocationConfig) this.strategy).options;
            if (!TextUtils.isEmpty(options.getOption("is_allow_background_location"))) {
                if (TextUtils.equals("TRUE", options.getOption("is_allow_background_location"))) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Any Throwable from the bike check is logged and treated as false.
     */
    public final boolean isNoDbMode() {
        boolean isEnabled = false;
        try {
            isEnabled = BikeStrategy.getInstance().isBikeEnabled(getContext(), this.bizKey);
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
        return isEnabled;
    }

}
