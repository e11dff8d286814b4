/*
 * Singleton that follows activity lifecycle callbacks to drive app-level session state and to emit
 * START and QUIT events. Unless the openSwitch config diverts it to ActivityLaunchTask,
 * onActivityStarted counts started activities in CacheMonitor under the instance lock and posts a
 * StartSessionTask to the StatisticsCore queue. That task runs startSession, which updates the
 * session through updateSession and, on a cold launch, builds a START event with device details
 * and a traffic snapshot. onActivityStopped decrements the count and posts a QuitTask; when the
 * count reaches zero, that task writes a QUIT event with the duration and traffic deltas measured
 * since the START. The class also routes JS, bridge, lx URL and external calls, and serves page
 * info and environment values through IpcStatisticsApi.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.channel.ChannelData;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.external.BridgeHandler;
import com.meituan.android.common.statistics.external.ExternalCallHandler;
import com.meituan.android.common.statistics.external.ExternalHandlerBase;
import com.meituan.android.common.statistics.external.ExternalUtils;
import com.meituan.android.common.statistics.external.LxUrlHandler;
import com.meituan.android.common.statistics.flowmanager.client.ExpiryTask;
import com.meituan.android.common.statistics.flowmanager.client.FlowScheduler;
import com.meituan.android.common.statistics.ipc.independent.IpcStatisticsApi;
import com.meituan.android.common.statistics.microsession.MicroSession;
import com.meituan.android.common.statistics.network.NetworkTrafficTracker;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.session.LaunchSourceTracker;
import com.meituan.android.common.statistics.session.SessionChannelInfo;
import com.meituan.android.common.statistics.session.SessionStore;
import com.meituan.android.common.statistics.session.SessionUtils;
import com.meituan.android.common.statistics.tag.TagManager;
import com.meituan.android.common.statistics.tag.TagSupport;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.DeviceInfoUtils;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.android.common.statistics.utils.StringUtils;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsManager implements IpcStatisticsApi {

    /**
     * Keys that sessionFromIntent reads, either from intent extras or from the query of the
     * intent's data URI. Each key found becomes a field of the JSON handed to
     * SessionChannelInfo.fromJson.
     */
    public static final String[] PARAM_ARR = {"lch", "pushid", "push_ext", "pushSource", "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};

    /**
     * Request key whose value handleLxUrl copies into its response.
     */
    private static final String CALLBACK_PARAM = "cb";

    /**
     * Shared environment data. While it is null, putEnvironmentValue, putAllEnvironment and
     * setUuid do nothing, and getEnvironmentMap returns null, which makes updateSession and
     * startSession skip their session checks.
     */
    public ChannelData channelEnvironment;

    public ChannelManager channel;

    /**
     * 当前应用的Context
     */
    public Context context;

    /**
     * Explicit channel name. When it is empty, writeEvent and getCurrentChannelName fall back to
     * ByteUtils.getDefaultChannelName.
     */
    public String statisticsChannelName;

    public IEnvironment environment;

    /**
     * req_id of the latest START event. The next START uses it as refer_req_id, and QuitTask
     * reuses it as the QUIT event's own req_id.
     */
    public String lastRequestId;

    /**
     * elapsedRealtime recorded right after each START write. QuitTask subtracts it to get the
     * duration: a START at 10000 ms and a quit at 70000 ms report "60000".
     */
    public long lastInvokeTime;

    /**
     * While false, writeEvent drops every event, getUnionId returns an empty string and getChannel
     * does not create a ChannelManager.
     */
    public volatile boolean enabled = false;

    /*
     0: default; 1: 缓存计数已初始化
    */
    public volatile int initState = 0;

    /*
     0: default; 首次启动上报后置为1
     */
    public volatile int launchType = 0;

    /*
     * 记录已 started 的 activity
     */
    public volatile HashMap<String, Boolean> activityCurrentStatus = new HashMap<>();

    /**
     * 前后台状态跟踪
     */
    public volatile boolean appFlagStatus = true;

    /**
     * Page keys kept for this process; removePageKey drops an entry by activity name.
     */
    @NonNull
    public final HashSet<String> pageKeys = new HashSet<>();

    /**
     * Shared page store. The getPageInfoOrCurrent lookups fall back to its current page when the
     * named page is unknown.
     */
    @NonNull
    public final PageInfoManager pageInfoManager = PageInfoManager.getInstance();

    /**
     * 单例
     */
    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which the JVM does exactly once, so
         * getInstance needs no locking.
         */
        public static final StatisticsManager INSTANCE = new StatisticsManager();

        private SingletonHolder() {
        }
    }

    /**
     * Every access goes through getInstance. Fields such as context, environment and
     * channelEnvironment are assigned directly by callers after construction.
     */
    private StatisticsManager() {
    }

    /**
     * 获取单例
     */
    public static StatisticsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 缓存有效的unionId
     */
    public static void saveUnionId(StatisticsManager manager, String unionId) {
        // Both an empty id and the literal text "null" count as invalid, so a callback delivering
        // "null" leaves any stored union_id unchanged.
        boolean isOneIDValid = !TextUtils.isEmpty(unionId) && !"null".equals(unionId);

        if (isOneIDValid) {
            // Does nothing while channelEnvironment is null, so an id that arrives before the
            // environment exists is not kept.
            manager.putEnvironmentValue("union_id", unionId);
        }
    }

    @NonNull
    public static Map<String, Object> buildProcessParams(Context context, String processName) {
        // "process" is always present. from_child_proc=1 is added only when processName is
        // non-empty and differs from the current process name; for example, a name of "app:sub"
        // reported from the "app" process gives {process: "app:sub", from_child_proc: 1}.
        Map<String, Object> processParams = new HashMap<>();
        processParams.put("process", processName);
        if (!TextUtils.isEmpty(processName) && !processName.equals(ProcessUtils.getCurrentProcessName(context))) {
            processParams.put("from_child_proc", 1);
        }
        return processParams;
    }

    public static SessionChannelInfo sessionFromActivity(Activity activity) {
        // A null activity gives a null result through sessionFromIntent.
        return sessionFromIntent(activity != null ? activity.getIntent() : null);
    }

    /**
     * Without a data URI, the checks run in this order: the push flag, then a vivo launchSource,
     * then plain extras. With a data URI, only its query parameters are read. A null intent
     * returns null.
     */
    public static SessionChannelInfo sessionFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null) {
            LaunchSourceTracker tracker = LaunchSourceTracker.Holder.INSTANCE;
            Bundle extras = intent.getExtras();
            // The tracker's push flag is sticky: once an intent carries this extra, the flag stays
            // set until startSession clears it.
            if (extras != null && extras.get("mipush_serviceIntent") != null) {
                tracker.fromPush = true;
            }
            // Because the flag may have been set by an earlier intent, this returns lch "push"
            // even when the current intent lacks the extra, and no other field is read.
            if (tracker.fromPush) {
                SessionChannelInfo pushInfo = new SessionChannelInfo();
                pushInfo.lch = "push";
                return pushInfo;
            }
            Bundle launchSource = intent.getBundleExtra("launchSource");
            // The owner check ignores case. An empty appInfo falls through to the extras below.
            if (launchSource != null && "vivo".equalsIgnoreCase(launchSource.getString("launchOwner"))) {
                String appInfo = launchSource.getString("appInfo");
                if (!TextUtils.isEmpty(appInfo)) {
                    SessionChannelInfo vivoInfo = new SessionChannelInfo();
                    vivoInfo.lch = appInfo;
                    return vivoInfo;
                }
            }
            JSONObject params = new JSONObject();
            for (String key : PARAM_ARR) {
                JsonUtil.putStringIfNotEmpty(params, key, intent.getStringExtra(key));
            }
            // Only non-empty extras are put, so an intent with none of the keys yields null rather
            // than an empty info, and updateSession then sees no source.
            return params.length() > 0 ? SessionChannelInfo.fromJson(params) : null;
        }
        try {
            // Every key is put, but org.json removes a key whose value is null, so missing query
            // parameters are simply absent. Unlike the extras path, this still returns a non-null
            // info even when no parameter is present.
            JSONObject params = new JSONObject();
            for (String key : PARAM_ARR) {
                params.put(key, data.getQueryParameter(key));
            }
            return SessionChannelInfo.fromJson(params);
        } catch (Exception exception) {
            return null;
        }
    }

    public final void scheduleStart(Context context, String name, SessionChannelInfo sessionChannelInfo, String inst, StartParams startParams, boolean isTaskRoot) {
        // Defers startSession to the StatisticsCore queue; the task carries isTaskRoot in its
        // fromRestart slot.
        StatisticsCore.SingletonHolder.INSTANCE.post(new StartSessionTask(this, context, name, sessionChannelInfo, inst, startParams, isTaskRoot));
    }

    /**
     * Order matters here: the micro session is refreshed, then updateSession runs, then the
     * session store is saved if needed, then the push flag is settled and the page or app state is
     * recorded. The START event is built only on a cold launch.
     */
    public final void startSession(Context context, String activityKey, SessionChannelInfo sessionChannelInfo, String processName, StartParams startParams, boolean isTaskRoot) {
        // A null startParams is treated as a non-cold start, so no START event is written.
        boolean isAppLaunch = startParams != null && startParams.isFromColdLaunch;
        if (isAppLaunch) {
            // Uses the same MicroSession class lock that QuitTask takes when it sets appForeground
            // back to false.
            synchronized (MicroSession.class) {
                MicroSession.refreshMicroSessionId();
                MicroSession.appForeground = true;
            }
        }
        updateSession(isAppLaunch, sessionChannelInfo);

        // The session is saved only when an environment map exists and either msid is empty or
        // SessionStore reports the session invalid. updateSession has already run, so the check
        // sees any refreshed session.
        boolean isNeedSaveSession = false;
        if (getEnvironmentMap() != null) {
            boolean hasMsid;
            synchronized (SessionStore.class) {
                hasMsid = !TextUtils.isEmpty(SessionStore.msid);
            }
            isNeedSaveSession = !hasMsid || !SessionStore.isSessionValid();
        }
        if (isNeedSaveSession) {
            SessionStore.saveSession(this.context);
        }

        LaunchSourceTracker tracker = LaunchSourceTracker.Holder.INSTANCE;
        boolean resetPushFlag;
        // With channel info inside an existing session, the push flag survives only for a
        // push-looking source: a non-empty lch or pushId, plus an lch that is a push channel or
        // "push". A new session always clears the flag, and a null info leaves it untouched. For
        // example, lch "push" in a continuing session keeps the flag.
        if (sessionChannelInfo != null) {
            if (!SessionUtils.isNewSession()) {
                String lch = sessionChannelInfo.lch;
                boolean isPushLaunch = (!TextUtils.isEmpty(lch) || !TextUtils.isEmpty(sessionChannelInfo.pushId))
                        && (ByteUtils.isPushChannel(lch) || "push".equalsIgnoreCase(lch));
                resetPushFlag = !isPushLaunch;
            } else {
                resetPushFlag = true;
            }
        } else {
            resetPushFlag = false;
        }
        if (resetPushFlag) {
            tracker.fromPush = false;
        }

        // isFromForeground is the foreground flag from before this start. If the app was already
        // foreground, the page name is inserted only when isTaskRoot is false. Otherwise
        // TagSupport is told the app came to the foreground.
        if (startParams != null && startParams.isFromForeground) {
            if (!isTaskRoot) {
                TagManager.getInstance().insertPageName(activityKey);
            }
        } else {
            TagSupport.Holder.INSTANCE.onAppStateChanged(activityKey, true);
        }

        if (isAppLaunch) {
            StatisticsUtils.commitExposureStatisticInfo(activityKey);
            FlowScheduler flowScheduler = FlowScheduler.SingletonHolder.instance;
            if (context != null) {
                // The limit time is configured in seconds and stored in ms: a value of 5 becomes
                // 5000. A non-positive limit falls back to 10000 ms, and a non-positive count
                // falls back to 1000. Without a context, the scheduler keeps its current values.
                flowScheduler.limitTimeMs = StatisticsConfig.getIntOr(StatisticsConfig.getInstance(context).configMap,
                        "bid_high_flow_limit_time") * 1000;
                // Chained assignment: limitMax holds exactly the value stored in countThreshold,
                // so the fallback test reads the configured count.
                int limitMax = flowScheduler.countThreshold = StatisticsConfig.getIntOr(StatisticsConfig.getInstance(context).configMap,
                        "bid_high_flow_limit_max");
                if (flowScheduler.limitTimeMs <= 0) {
                    flowScheduler.limitTimeMs = 10000;
                }
                if (limitMax <= 0) {
                    flowScheduler.countThreshold = 1000;
                }
            }
            // Runs ExpiryTask immediately and then repeatedly, limitTimeMs after each run.
            // QuitTask cancels this future on the last activity stop.
            flowScheduler.future = flowScheduler.executor.scheduleWithFixedDelay(new ExpiryTask(flowScheduler), 0L,
                    flowScheduler.limitTimeMs, TimeUnit.MILLISECONDS);

            EventInfo eventInfo = new EventInfo();
            eventInfo.nm = EventName.START;
            eventInfo.val_cid = "0";
            eventInfo.isAuto = 6;
            // Links this START to the previous one through the id remembered in lastRequestId.
            eventInfo.refer_req_id = lastRequestId;
            String req_id = "";
            // On any failure req_id stays empty, and that empty value is still stored in
            // lastRequestId.
            try {
                req_id = UUID.randomUUID().toString().toUpperCase();
            } catch (Throwable t) {
            }
            eventInfo.req_id = req_id;
            lastRequestId = req_id;
            HashMap<String, Object> appExtras = new HashMap<>();
            String installTime = "";
            HashMap<String, Object> custom = new HashMap<>();
            // launchType is 0 only until the first START in this process has been built; it is
            // then set to 1 below.
            custom.put("lx_launch", launchType);

            // CPU 核数：依次读取 possible、present，最后统计 cpu 目录
            int processorCount = DeviceInfoUtils.cpuCount;
            // The count is cached in DeviceInfoUtils.cpuCount, so the sysfs reads happen at most
            // once while the cache is positive. Each source is tried only when the previous one
            // returned 0. If the directory listing also finds nothing, the count becomes 1, so a
            // value of at least 1 is reported whenever every source comes up empty.
            if (processorCount <= 0) {
                processorCount = DeviceInfoUtils.readCpuCount("/sys/devices/system/cpu/possible");
                if (processorCount == 0) {
                    processorCount = DeviceInfoUtils.readCpuCount("/sys/devices/system/cpu/present");
                    if (processorCount == 0) {
                        File[] cpuFiles = new File("/sys/devices/system/cpu/").listFiles(DeviceInfoUtils.cpuFileFilter);
                        if (cpuFiles == null) {
                            processorCount = 0;
                        } else {
                            processorCount = cpuFiles.length;
                        }
                        if (processorCount == 0) {
                            processorCount = 1;
                        }
                    }
                }
                DeviceInfoUtils.cpuCount = processorCount;
            }
            custom.put("processor_count", processorCount);

            long physicalMemory = DeviceInfoUtils.totalMemory;
            // The ActivityManager total is cached. The /proc/meminfo fallback is not cached, so it
            // is read again on every cold launch made without an app context.
            if (physicalMemory <= 0L) {
                Context appContext = this.context;
                if (appContext != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
                    physicalMemory = memoryInfo.totalMem;
                    DeviceInfoUtils.totalMemory = physicalMemory;
                } else {
                    // 无 Context 时从 /proc/meminfo 读取 MemTotal（单位 kB）
                    long memTotal = 0L;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] parts = line.split("\\s+");
                            if ("MemTotal:".equals(parts[0])) {
                                // MemTotal is given in kB: a line "MemTotal:  3882000 kB" splits
                                // to parts[1] = 3882000, which becomes 3975168000 bytes.
                                memTotal = Long.parseLong(parts[1]) * 1024L;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        memTotal = 0L;
                    }
                    physicalMemory = memTotal;
                }
            }
            // A non-positive value, such as a failed meminfo read, is reported as "N/A" instead of
            // 0.
            custom.put("physical_memory", physicalMemory > 0L ? String.valueOf(physicalMemory) : "N/A");

            String rom = "";
            try {
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                long blockSize = statFs.getBlockSizeLong();
                // Total size of the data partition in bytes, block count times block size; for
                // example, 1000000 blocks of 4096 bytes give "4096000000". On failure the key is
                // left out.
                rom = String.valueOf(statFs.getBlockCountLong() * blockSize);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(rom)) {
                custom.put("rom", rom);
            }

            String systemLang;
            try {
                Locale locale = Locale.getDefault();
                if (locale != null) {
                    String language = locale.getLanguage();
                    // Produces language_country: a zh/CN locale gives "zh_CN", and an "en" locale
                    // without a country gives "en_unknown". An empty language leaves the key out.
                    String country = !TextUtils.isEmpty(locale.getCountry()) ? locale.getCountry() : "unknown";
                    if (!TextUtils.isEmpty(language)) {
                        systemLang = language + "_" + country;
                    } else {
                        systemLang = "";
                    }
                } else {
                    systemLang = "";
                }
            } catch (Exception e) {
                systemLang = "";
            }
            if (!TextUtils.isEmpty(systemLang)) {
                custom.put("system_language", systemLang);
            }

            Context packageContext = this.context;
            if (packageContext != null) {
                try {
                    PackageManager packageManager = packageContext.getPackageManager();
                    if (packageManager != null) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageContext.getPackageName(), 0);
                        if (packageInfo != null) {
                            long firstInstallTime = packageInfo.firstInstallTime;
                            // firstInstallTime is in ms since the epoch. It is added only when
                            // positive, so a failed lookup omits installation_time.
                            if (firstInstallTime > 0L) {
                                installTime = String.valueOf(firstInstallTime);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(installTime)) {
                custom.put("installation_time", installTime);
            }
            appExtras.put("custom", custom);
            // Process fields sit at the top level of val_lab, next to "custom" and "app".
            appExtras.putAll(buildProcessParams(context, processName));

            NetworkTrafficTracker trafficTracker = NetworkTrafficTracker.TrafficTrackerHolder.instance;
            // The snapshot is stored under the tracker lock as the baseline that QuitTask
            // subtracts from. The same snapshot is reported here as "app".
            NetworkTrafficTracker.TrafficDetail trafficDetail = trafficTracker.snapshotTraffic(context);
            synchronized (trafficTracker.lock) {
                trafficTracker.trafficDetail = trafficDetail;
            }
            appExtras.put("app", trafficDetail.toString());
            eventInfo.val_lab = appExtras;

            CacheMonitor cacheMonitor = CacheMonitor.getInstance(context);
            if (ProcessUtils.isMainProcess(cacheMonitor.context)) {
                // The report stage is reset only in the main process; the active duration is
                // recorded in every process.
                cacheMonitor.putInt("stat_report_stage", 0);
            }
            cacheMonitor.putLong("last_as_active_duration", CatMonitor.CatMonitorHolder.instance.getActiveDuration());
            if (launchType == 0) {
                launchType = 1;
            }
            // writeEvent may drop the event while disabled, but lastInvokeTime is updated either
            // way, so the next QUIT duration still counts from here.
            writeEvent(activityKey, eventInfo);
            lastInvokeTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final String getPageCid(String activityName) {
        PageInfo pageInfo = pageInfoManager.getPageInfo(activityName);
        // Returns an empty string when the page is unknown, with no fallback to the current page,
        // unlike getPageRequestId.
        return pageInfo != null ? pageInfo.getCid() : "";
    }

    @Override
    public final void setCurrentChannelName(String channelName) {
        // Empty names are ignored, so an already set channel name is never cleared. The new name
        // is also pushed to the current page if there is one.
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        this.statisticsChannelName = channelName;
        PageInfo currentPageInfo = pageInfoManager.getCurrentPageInfo();
        if (currentPageInfo != null) {
            currentPageInfo.setChannelName(channelName);
        }
    }

    @Override
    public final String getPageRequestId(String activityName) {
        // Falls back to the current page when the name is unknown, and returns an empty string
        // when there is no page at all.
        PageInfo pageInfo = getPageInfoOrCurrent(activityName);
        return pageInfo != null ? pageInfo.getRequestId() : "";
    }

    @Override
    public final void removePageKey(String activityName, String processName) {
        pageKeys.remove(activityName);
    }

    public final void scheduleQuit(String activityKey, String processName, boolean isAggregationQuit) {
        // QuitTask only writes a QUIT event when isAggregationQuit is true, meaning the last
        // started activity has stopped.
        StatisticsCore.SingletonHolder.INSTANCE.post(new QuitTask(activityKey, processName, isAggregationQuit));
    }

    public final void scheduleSessionCheck(SessionChannelInfo mInfo) {
        if (mInfo != null) {
            mInfo.logInfo();
        }
        // The task reads the started-activity count when it runs on the queue, not at the moment
        // it is posted here.
        StatisticsCore.SingletonHolder.INSTANCE.post(new SessionCheckTask(this, mInfo));
    }

    /**
     * 对session信息进行管理，来源变化或session超时时重置session
     */
    public final void updateSession(boolean isAppLaunch, SessionChannelInfo sessionChannelInfo) {
        if (StringUtils.isDebug && sessionChannelInfo != null) {
            sessionChannelInfo.logInfo();
        }

        int type = 0; // 0: 不变; 1: 来源变化; 2: 新session
        if (sessionChannelInfo != null && SingletonHolder.INSTANCE.getEnvironmentMap() != null) {
            if (SessionUtils.isNewSession()) {
                type = 2;
            } else {
                boolean lchChanged = SessionUtils.isLchChanged(sessionChannelInfo);
                boolean pushIdChanged = SessionUtils.isPushIdChanged(sessionChannelInfo);
                boolean utmSourceChanged = SessionUtils.isUtmSourceChanged(sessionChannelInfo);
                if (lchChanged || pushIdChanged || utmSourceChanged) {
                    type = 1;
                }
            }
        }

        if (type > 0) {
            boolean shouldReset = true;
            // With disable_link_track_in_app on and no app launch, only an lch or pushId change
            // resets the session. For example, a type-1 change of utm_source alone is not reset
            // and falls through to the report below; a type-2 session likewise stays unless one of
            // those fields changed.
            boolean disableLinkTrackInApp = StatisticsConfig.getInstance(context).getBoolean("disable_link_track_in_app", false);
            if (disableLinkTrackInApp && !isAppLaunch) {
                boolean sourceChanged = false;
                if (sessionChannelInfo != null && SingletonHolder.INSTANCE.getEnvironmentMap() != null) {
                    boolean lchChanged = SessionUtils.isLchChanged(sessionChannelInfo);
                    boolean pushIdChanged = SessionUtils.isPushIdChanged(sessionChannelInfo);
                    sourceChanged = lchChanged || pushIdChanged;
                }
                shouldReset = sourceChanged;
            }
            if (shouldReset) {
                // A source change (type 1) also clears the tags and sets
                // ExternalCallHandler.resetFlag. Both types refresh the session, apply the info
                // and return, which skips the utm report.
                if (type == 1) {
                    TagManager.getInstance().clear();
                    ExternalCallHandler.resetFlag = true;
                }
                SessionStore.refreshSession(context);
                SessionUtils.applySessionInfo(sessionChannelInfo);
                return;
            }
        }
        // Reached when nothing was reset. A differing utm_source is only reported to CatMonitor
        // with the current msid; the session itself is kept.
        if (sessionChannelInfo != null && SessionUtils.isUtmSourceChanged(sessionChannelInfo)) {
            JSONObject param = new JSONObject();
            try {
                param.put("msid", SessionStore.getMsid());
                param.put("utm_source", sessionChannelInfo.utmSource);
                CatMonitor.CatMonitorHolder.instance.reportEvent("reset_session", param);
            } catch (Exception exception) {
            }
        }
        // The info is applied on every path, even when nothing changed and even when it is null.
        SessionUtils.applySessionInfo(sessionChannelInfo);
    }

    // 判断activity是否不在页面黑名单中，不在黑名单的activity才进行pagedisappear跟踪
    public final boolean isNotInBlackList(String activityName) {
        // An empty or null name counts as not blacklisted, so it is still tracked.
        return !TextUtils.isEmpty(activityName) ? !FilterLists.blackList.contains(activityName) : true;
    }

    /**
     * The checks run in order and the first failure returns: null input gives 1004, a missing or
     * disallowed mn gives 1005, a missing container 1006, a missing cid 1008, a missing bid on an
     * event 1009, an order without order_id 1010, empty tags 1011. Any exception, including
     * invalid JSON, gives 1012. Success returns code 200.
     */
    @Override
    public final JSONObject handleJsCall(JSONObject obj) {
        JSONObject result;
        try {
            if (obj == null) {
                return ExternalUtils.errorResponse(1004);
            }
            // mn和container是基础参数, 必须存在才能继续
            String mn = obj.optString("mn");
            if (TextUtils.isEmpty(mn) || !ExternalUtils.ALLOWED_METHODS.contains(mn)) {
                return ExternalUtils.errorResponse(1005);
            }

            String container = obj.optString("container");
            if (TextUtils.isEmpty(container)) {
                return ExternalUtils.errorResponse(1006);
            }

            String channelName = obj.optString("cn");
            if (TextUtils.isEmpty(channelName)) {
                // Without "cn", the call is routed to the channel that getCurrentChannelName
                // resolves.
                channelName = getCurrentChannelName();
            }

            boolean isPageMethod = "pageView".equals(mn) || "pageDisappear".equals(mn);
            // setTag is the only method allowed that is neither a page nor an event method, and it
            // needs no cid. Any other such method gets 1005.
            if (!isPageMethod && !ExternalUtils.isEventMethod(mn)) {
                if ("setTag".equals(mn)) {
                    Object tagsObj = obj.opt("tags");
                    HashMap<String, Object> tags = null;
                    // Tags may arrive as a HashMap or as a JSON string that is converted to a map.
                    // Any other type counts as missing and gives 1011.
                    if (tagsObj instanceof HashMap) {
                        tags = (HashMap<String, Object>) tagsObj;
                    } else if (tagsObj instanceof String) {
                        JSONObject jsonObject = new JSONObject((String) tagsObj);
                        Map<String, Object> valMap = JsonUtil.jsonObjectToMap(jsonObject);
                        tags = (HashMap<String, Object>) valMap;
                    }
                    if (tags == null || tags.isEmpty()) {
                        return ExternalUtils.errorResponse(1011);
                    }

                    // set可以直接结束
                    for (Map.Entry<String, Object> entry : tags.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value instanceof JSONObject) {
                            TagManager.getInstance().writeTag(key, (JSONObject) value);
                        } else if (value instanceof Map) {
                            TagManager.getInstance().writeTag(key, (Map<String, Object>) value);
                        }
                    }
                    result = new JSONObject();
                    try {
                        result.put("code", 200);
                    } catch (JSONException e) {
                    }
                    return result;
                }
                // 未知method, 不能处理
                return ExternalUtils.errorResponse(1005);
            }

            // 页面和事件方法都需要cid
            String cid = obj.optString("cid");
            if (TextUtils.isEmpty(cid)) {
                return ExternalUtils.errorResponse(1008);
            }
            String bid = null;
            // Only event methods need bid; page methods leave it null.
            if (ExternalUtils.isEventMethod(mn)) {
                // event method的bid必须存在
                bid = obj.optString("bid");
                if (TextUtils.isEmpty(bid)) {
                    return ExternalUtils.errorResponse(1009);
                }
            }

            // valLab is optional: a HashMap is used as is, a JSON string is converted, and
            // anything else becomes null.
            Object valLabObj = obj.opt("valLab");
            HashMap<String, Object> valLab = null;
            if (valLabObj instanceof HashMap) {
                valLab = (HashMap<String, Object>) valLabObj;
            } else if (valLabObj instanceof String) {
                JSONObject jsonObject = new JSONObject((String) valLabObj);
                Map<String, Object> valMap = JsonUtil.jsonObjectToMap(jsonObject);
                valLab = (HashMap<String, Object>) valMap;
            }
            String pageInfoKey = obj.optString("pageInfoKey");

            switch (mn) {
                case "pageView":
                    Statistics.getChannel(channelName).writePageView(pageInfoKey, cid, valLab);
                    break;
                case "pageDisappear":
                    Statistics.getChannel(channelName).writePageDisappear(pageInfoKey, cid, valLab);
                    break;
                case "moduleView":
                    Statistics.getChannel(channelName).writeModelView(pageInfoKey, bid, valLab, cid);
                    break;
                case "moduleClick":
                    Statistics.getChannel(channelName).writeModelClick(pageInfoKey, bid, valLab, cid);
                    break;
                case "order":
                    // An order must carry an order_id inside valLab; nothing is written without
                    // it.
                    if (valLab == null || !valLab.containsKey("order_id")) {
                        return ExternalUtils.errorResponse(1010);
                    }
                    Statistics.getChannel(channelName).writeBizOrder(pageInfoKey, bid, valLab, cid);
                    break;
                default:
                    return ExternalUtils.errorResponse(1005);
            }
            result = new JSONObject();
            try {
                result.put("code", 200);
            } catch (JSONException e) {
            }
        } catch (Exception e) {
            result = ExternalUtils.errorResponse(1012);
        }
        return result;
    }

    // 判断activity是否不在页面白名单中，不在白名单的activity才进行pageview跟踪
    public final boolean isNotInWhiteList(String activityName) {
        // An empty or null name counts as not whitelisted, so trackEvent still posts a page view
        // for it.
        return !TextUtils.isEmpty(activityName) ? !FilterLists.whiteList.contains(activityName) : true;
    }

    public final boolean setUuid(String uuid) {
        // Returns true only when the uuid was actually stored; an empty uuid or a missing
        // environment returns false.
        if (channelEnvironment != null && !TextUtils.isEmpty(uuid)) {
            channelEnvironment.data.put("uuid", uuid);
            return true;
        }
        return false;
    }

    public final void putEnvironmentValue(String key, String value) {
        ChannelData environmentData = this.channelEnvironment;
        if (environmentData != null) {
            environmentData.data.put(key, value);
        }
    }

    public final void writeEvent(String pageName, @NonNull EventInfo eventInfo) {
        if (!enabled) {
            return;
        }
        String channelName;
        // The channel is statisticsChannelName when set, otherwise the default channel name,
        // otherwise an empty string. The event is dropped if no channel is found.
        if (!TextUtils.isEmpty(statisticsChannelName)) {
            channelName = statisticsChannelName;
        } else {
            channelName = ByteUtils.getDefaultChannelName(context);
            if (channelName == null) {
                channelName = "";
            }
        }
        Channel channel = Statistics.getChannel(channelName);
        if (channel == null) {
            return;
        }
        // Every event written here is forced to IMMEDIATE, and its category is the channel's name,
        // overriding whatever the caller set.
        eventInfo.level = EventLevel.IMMEDIATE;
        eventInfo.category = channel.getChannelName();
        channel.write(pageName, eventInfo);
    }

    @Override
    public final String getPageRef(String activityName) {
        PageInfo pageInfo = getPageInfoOrCurrent(activityName);
        return pageInfo != null ? pageInfo.getRef() : "";
    }

    /**
     * 处理 statistics://_lx/ 形式的url，返回结果中带回调参数cb
     */
    @Override
    public final String handleLxUrl(String handlerUrl) {
        Context handlerContext = context;
        boolean isLxUrl = false;
        if (!TextUtils.isEmpty(handlerUrl)) {
            Uri uri = Uri.parse(handlerUrl);
            isLxUrl = "statistics".equals(uri.getScheme()) && "_lx".equals(uri.getHost()) && "/".equals(uri.getPath());
        }
        String result = null;
        if (isLxUrl) {
            String params = Uri.parse(handlerUrl).getQueryParameter("data");
            ExternalHandlerBase handler = new LxUrlHandler(handlerContext);
            try {
                JSONObject obj = JsonUtil.parseToJSONObject(params, null);
                // Missing or unparseable data gives error response 1. An empty mn, a null handler
                // result or any exception gives null.
                if (obj == null) {
                    result = handler.buildErrorResponse(1, null).toString();
                } else {
                    String mn = obj.optString("mn");
                    if (!TextUtils.isEmpty(mn)) {
                        JSONObject response = handler.invoke(handler.buildParams(obj), mn, obj, false);
                        if (response != null) {
                            // optString yields an empty string when the request has no cb, so the
                            // response always carries the key.
                            response.put(CALLBACK_PARAM, obj.optString(CALLBACK_PARAM));
                            result = response.toString();
                        }
                    }
                }
            } catch (Exception e) {
                // 出错时返回null
            }
        }
        return result;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        Map<String, Object> configMap = StatisticsConfig.getInstance(activity).configMap;
        boolean isAppLaunch = false;
        // When openSwitch is on, the whole start is handed to ActivityLaunchTask, and no counting
        // or session start happens here.
        if (StatisticsConfig.getBooleanOr(configMap, "openSwitch", false)) {
            StatisticsCore.SingletonHolder.INSTANCE.post(new ActivityLaunchTask(this, activity));
            return;
        }
        // Captured before the lock can set appFlagStatus to true; it becomes
        // StartParams.isFromForeground.
        boolean prevState = appFlagStatus;
        CacheMonitor defaultCache = CacheMonitor.getInstance(context);
        // Shares the instance lock with onActivityStopped, so count updates and the status map
        // never interleave between starts and stops.
        synchronized (this) {
            // CacheMonitor is initialized lazily on the first start, once per process.
            if (initState == 0) {
                defaultCache.initialize();
                initState = 1;
            }
            // The count is checked before markStarted records this start, so a count of zero or
            // less means no activity was running and this start is an app launch.
            if (defaultCache.getCount() <= 0) {
                appFlagStatus = true;
                isAppLaunch = true;
            }

            if (activityCurrentStatus == null) {
                activityCurrentStatus = new HashMap<>();
            }
            // onActivityStopped decrements only for keys marked TRUE here, so a stop without a
            // matching start leaves the count alone.
            activityCurrentStatus.put(ByteUtils.getPageKey(activity), Boolean.TRUE);
            defaultCache.markStarted();
        }
        final String activityKey = ByteUtils.getPageKey(activity);
        Context appContext = activity.getApplicationContext();
        final SessionChannelInfo mInfo = sessionFromActivity(activity);
        final String processName = ProcessUtils.getCurrentProcessName(appContext);
        final boolean isTaskRoot = ByteUtils.isTaskRoot(activity);
        StartParams startParams = new StartParams(prevState, isAppLaunch);

        scheduleStart(appContext, activityKey, mInfo, processName, startParams, isTaskRoot);
    }

    /**
     * 桥接埋点调用
     */
    @Override
    public final String handleBridgeCall(String params) {
        Context handlerContext = context;
        String result = null;
        if (!TextUtils.isEmpty(params)) {
            ExternalHandlerBase handler = new BridgeHandler(handlerContext);
            try {
                JSONObject obj = JsonUtil.parseToJSONObject(params, null);
                if (obj == null) {
                    result = handler.buildErrorResponse(1005, null).toString();
                } else {
                    String mn = obj.optString("mn");
                    if (TextUtils.isEmpty(mn)) {
                        result = handler.buildErrorResponse(1004, null).toString();
                    } else {
                        JSONObject response = handler.invoke(handler.buildParams(obj), mn, obj, true);
                        if (response != null) {
                            result = response.toString();
                        }
                    }
                }
            } catch (Exception e) {
                // 出错时返回null
            }
        }
        return result;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }
        final String activityKey = ByteUtils.getPageKey(activity);

        boolean lastQuit;
        synchronized (this) {
            if (activityCurrentStatus != null && activityCurrentStatus.containsKey(activityKey)) {
                Boolean resumedFlag = activityCurrentStatus.get(activityKey);
                if (resumedFlag != null && resumedFlag) {
                    activityCurrentStatus.remove(activityKey);
                    CacheMonitor.getInstance(context).decreaseCount();
                }
            }

            int count = CacheMonitor.getInstance(context).getCount();
            lastQuit = false;
            if (count <= 0) {
                appFlagStatus = false;
                lastQuit = true;
            }
        }

        // The process name comes from the manager's own context, not the activity's.
        final String processName = ProcessUtils.getCurrentProcessName(context);

        scheduleQuit(activityKey, processName, lastQuit);
    }

    @Nullable
    public final ChannelManager getChannel() {
        // Created lazily under the instance lock once enabled. Until then it returns whatever
        // channel exists, which may be null.
        synchronized (this) {
            if (enabled && channel == null) {
                channel = new ChannelManager(context, channelEnvironment, environment);
            }
            return channel;
        }
    }

    @Override
    public final void putAllEnvironment(Map<String, String> data) {
        ChannelData environmentData = this.channelEnvironment;
        // Null or empty input and a missing environment are ignored.
        if (environmentData != null && data != null && !data.isEmpty()) {
            environmentData.data.putAll(data);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        final SessionChannelInfo mInfo = sessionFromActivity(activity);
        // The channel info is read from the intent when the activity is created, and checked later
        // on the StatisticsCore queue.
        scheduleSessionCheck(mInfo);
        String name = null;
        // A page name saved in the instance state is restored into TagManager when the activity is
        // recreated.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("pageName");
        }
        if (!TextUtils.isEmpty(name)) {
            final String activityName = ByteUtils.getPageKey(activity);
            if (!TextUtils.isEmpty(name)) {
                TagManager.getInstance().updatePageName(activityName, name);
            }
        }
    }

    @Override
    public final String getCurrentChannelName() {
        // Precedence: the current page's channel, then statisticsChannelName, then the default
        // channel name, then an empty string; null is never returned.
        PageInfo pageInfo = pageInfoManager.getCurrentPageInfo();
        String channelName = null;
        if (pageInfo != null) {
            channelName = pageInfo.getChannelName();
        }
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        if (!TextUtils.isEmpty(statisticsChannelName)) {
            return statisticsChannelName;
        }

        channelName = ByteUtils.getDefaultChannelName(context);

        if (channelName == null) {
            return "";
        }
        return channelName;
    }

    @Nullable
    public final Map<String, String> getEnvironmentMap() {
        ChannelData environmentData = this.channelEnvironment;
        // Returns the ChannelData's own map, so changes made by callers write straight into the
        // shared environment.
        return environmentData != null ? environmentData.data : null;
    }

    @Override
    public final Map<String, String> getLocationMap() {
        // Returns null until an environment is set; lat and lng come straight from IEnvironment.
        if (environment == null) {
            return null;
        }
        HashMap<String, String> locationMap = new HashMap<>();
        locationMap.put("lat", environment.getLat());
        locationMap.put("lng", environment.getLng());

        return locationMap;
    }

    @Override
    public final void trackPageEvent(String activityName, String referActivityName, String processName) {
        // The page-disappear task is posted only for names outside the blacklist, but
        // FlagUpdateTask is posted on every call.
        if (isNotInBlackList(activityName)) {
            AutoPageDisappearTask autoPageDisappearTask = new AutoPageDisappearTask(this, activityName, processName);
            StatisticsCore.SingletonHolder.INSTANCE.post(autoPageDisappearTask);
        }
        StatisticsCore.SingletonHolder.INSTANCE.post(new FlagUpdateTask());
    }

    @Nullable
    public final PageInfo getPageInfoOrCurrent(String activityName) {
        PageInfo pageInfo = pageInfoManager.getPageInfo(activityName);
        // Used by the request-id, ref and request-ref getters so they answer for the current page
        // when the name is unknown.
        return pageInfo == null ? pageInfoManager.getCurrentPageInfo() : pageInfo;
    }

    @Override
    public final void trackEvent(String activityName, String referActivityName, Map<String, Object> pageValLab, String processName) {
        // AutoPageViewTask is posted only for names that are not in the white list.
        if (isNotInWhiteList(activityName)) {
            AutoPageViewTask autoPageViewTask =
                    new AutoPageViewTask(this, activityName, referActivityName, pageValLab, processName);
            StatisticsCore.SingletonHolder.INSTANCE.post(autoPageViewTask);
        }
    }

    @Override
    public final String getRequestId(String activityName) {
        // No fallback to the current page, unlike getPageRequestId.
        PageInfo pageInfo = pageInfoManager.getPageInfo(activityName);
        return pageInfo != null ? pageInfo.getRequestId() : "";
    }

    @Override
    public final JSONObject handleExternalCall(JSONObject obj) {
        Context handlerContext = context;
        ExternalHandlerBase handler = new ExternalCallHandler(handlerContext);
        JSONObject response = null;

        try {
            // Null input gives 1005 and a missing or disallowed mn gives 1004. An exception
            // returns whatever response was built before it, which may be null.
            if (obj == null) {
                response = handler.buildErrorResponse(1005, null);
            } else {
                String mn = obj.optString("mn");
                if (!TextUtils.isEmpty(mn) && ExternalCallHandler.ALLOWED_METHODS.contains(mn)) {
                    response = handler.invoke(handler.buildParams(obj), mn, obj, false);
                } else {
                    response = handler.buildErrorResponse(1004, null);
                }
            }
        } catch (Exception e) {
            // 出错时返回已有结果
        }

        return response;
    }

    public final String getUnionId() {
        if (!enabled) {
            return "";
        }
        ChannelData environmentData = this.channelEnvironment;
        String unionId;
        if (environmentData == null) {
            unionId = null;
        } else {
            // Cached values come from saveUnionId, which stores only ids it considers valid.
            unionId = environmentData.data.get("union_id");
        }

        // On a miss, this call returns an empty string while OneIdHandler fetches the id
        // asynchronously. The callback stores a valid id, so later calls can return it.
        if (TextUtils.isEmpty(unionId)) {
            OneIdHandler.getInstance(context).getOneId(new IOneIdCallback() {
                @Override
                public final void call(String unionId) {
                    saveUnionId(StatisticsManager.this, unionId);
                }
            });
            return "";
        }
        return unionId;
    }

    /**
     * 更新pageName
     */
    public final void updatePageName2(String activityName, String pageName) {
        // Empty page names are ignored.
        if (!TextUtils.isEmpty(pageName)) {
            TagManager.getInstance().updatePageName(activityName, pageName);
        }
    }

    @Override
    public final String getPageRequestRefId(String activityName) {
        PageInfo pageInfo = getPageInfoOrCurrent(activityName);
        return pageInfo != null ? pageInfo.getRequestRefId() : "";
    }

    /**
     * 获取页面的cid
     */
    @Override
    public final String getCid(String activityName) {
        // Delegates to PageInfoManager with no fallback to the current page.
        return pageInfoManager.getCid(activityName);
    }

    @Override
    public final void setValLab(String activityName, Map<String, Object> valLab) {
        pageInfoManager.setValLab(activityName, valLab);
    }

    @Override
    public final void setPageCid(String activityName, String cid) {
        pageInfoManager.setCid(activityName, cid);
    }

    @Override
    public final ChannelData getDefaultEnvironment() {
        return channelEnvironment;
    }

    @Override
    public final void setDefaultChannelName(String activityName, String channelName) {
        pageInfoManager.setDefaultChannelName(activityName, channelName);
    }

    /**
     * Inner class, so it reads the manager's lastInvokeTime, lastRequestId and pageInfoManager
     * when it runs. isExecuted lets each instance run its body at most once.
     */
    public final class QuitTask implements Runnable {

        @NonNull
        public final AtomicBoolean isExecuted = new AtomicBoolean(false);

        public final String activityKey;

        public final String processName;

        public final boolean isAggregationQuit;

        public QuitTask(String activityKey, String processName, boolean isAggregationQuit) {
            this.activityKey = activityKey;
            this.processName = processName;
            this.isAggregationQuit = isAggregationQuit;
        }

        @Override
        public final void run() {
            // compareAndSet runs first, so even a non-aggregation task uses up its single run and
            // does nothing else.
            if (isExecuted.compareAndSet(false, true) && isAggregationQuit) {
                synchronized (MicroSession.class) {
                    MicroSession.refreshMicroSessionId();
                    MicroSession.appForeground = false;
                }
                String activityKey = this.activityKey;
                TagSupport.Holder.INSTANCE.onAppStateChanged(activityKey, false);
                StatisticsUtils.commitExposureStatisticInfo(activityKey);
                FlowScheduler flowScheduler = FlowScheduler.SingletonHolder.instance;
                // Stops the ExpiryTask schedule started on cold launch; cancel(true) may interrupt
                // a run in progress.
                Future future = flowScheduler.future;
                if (future != null && !future.isCancelled()) {
                    flowScheduler.future.cancel(true);
                }
                CacheMonitor.getInstance(StatisticsManager.this.context)
                        .putLong("last_aq_active_duration", CatMonitor.CatMonitorHolder.instance.getActiveDuration());
                EventInfo eventInfo = new EventInfo();
                eventInfo.nm = EventName.QUIT;
                eventInfo.isAuto = 6;
                HashMap<String, Object> appExtras = new HashMap<>();
                // Time since the last START write; for example, 70000 minus 10000 gives "60000".
                appExtras.put("duration", String.valueOf(SystemClock.elapsedRealtime() - StatisticsManager.this.lastInvokeTime));
                // Uses Statistics.getContext() here, whereas startSession used the context it was
                // passed.
                appExtras.putAll(buildProcessParams(Statistics.getContext(), processName));

                // 上报本次前台期间的流量增量
                NetworkTrafficTracker trafficTracker = NetworkTrafficTracker.TrafficTrackerHolder.instance;
                NetworkTrafficTracker.TrafficDetail startTraffic;
                // The baseline is copied under the tracker lock so a concurrent START cannot
                // replace it mid-read. Without a stored baseline, no "app" delta is reported.
                synchronized (trafficTracker.lock) {
                    NetworkTrafficTracker.TrafficDetail lastTraffic = trafficTracker.trafficDetail;
                    if (lastTraffic != null) {
                        startTraffic = new NetworkTrafficTracker.TrafficDetail(lastTraffic);
                    } else {
                        startTraffic = null;
                    }
                }
                if (startTraffic != null) {
                    NetworkTrafficTracker.TrafficDetail currentTraffic = trafficTracker.snapshotTraffic(Statistics.getContext());
                    NetworkTrafficTracker.TrafficDetail delta = new NetworkTrafficTracker.TrafficDetail();
                    // Each counter is current minus baseline; for example, totalRx of 7500000
                    // against 5000000 at START gives 2500000. The timestamp becomes the difference
                    // between the two snapshots.
                    delta.totalRx = currentTraffic.totalRx - startTraffic.totalRx;
                    delta.totalTx = currentTraffic.totalTx - startTraffic.totalTx;
                    delta.mobileRx = currentTraffic.mobileRx - startTraffic.mobileRx;
                    delta.mobileTx = currentTraffic.mobileTx - startTraffic.mobileTx;
                    delta.wifiRx = currentTraffic.wifiRx - startTraffic.wifiRx;
                    delta.wifiTx = currentTraffic.wifiTx - startTraffic.wifiTx;
                    delta.uidRx = currentTraffic.uidRx - startTraffic.uidRx;
                    delta.uidTx = currentTraffic.uidTx - startTraffic.uidTx;
                    delta.mobileTotalRx = currentTraffic.mobileTotalRx - startTraffic.mobileTotalRx;
                    delta.mobileTotalTx = currentTraffic.mobileTotalTx - startTraffic.mobileTotalTx;
                    delta.timestamp = currentTraffic.timestamp - startTraffic.timestamp;
                    appExtras.put("app", delta.toString());
                }
                String lxTrafficDetail;
                // Reads and zeroes the counters under their lock, so the next QUIT reports only
                // traffic counted after this one.
                synchronized (trafficTracker.counters) {
                    lxTrafficDetail = trafficTracker.counters.toString();
                    NetworkTrafficTracker.TrafficCounter lxTraffic = trafficTracker.counters;
                    lxTraffic.mobileUpload = 0L;
                    lxTraffic.mobileDownload = 0L;
                    lxTraffic.wifiUpload = 0L;
                    lxTraffic.wifiDownload = 0L;
                }
                appExtras.put("lx", lxTrafficDetail);
                eventInfo.val_lab = appExtras;
                StatisticsManager manager = StatisticsManager.this;
                // The QUIT reuses the last START's id rather than a new one. Its refer_req_id is
                // the quitting page's request id when that page is known.
                eventInfo.req_id = manager.lastRequestId;
                PageInfo pageInfo = manager.pageInfoManager.getPageInfo(activityKey);
                if (pageInfo != null) {
                    eventInfo.refer_req_id = pageInfo.getRequestId();
                }
                StatisticsManager.this.writeEvent(activityKey, eventInfo);
            }
        }
    }

    /**
     * isFromForeground is the foreground flag from before the start; isFromColdLaunch is true when
     * no started activity was counted.
     */
    public static final class StartParams {
        public boolean isFromForeground;
        public boolean isFromColdLaunch;

        public StartParams(boolean isFromForeground, boolean isFromColdLaunch) {
            this.isFromForeground = isFromForeground;
            this.isFromColdLaunch = isFromColdLaunch;
        }
    }

    /**
     * Copy-on-write sets, so the isNotIn checks can read them from any thread without locking
     * while they are updated.
     */
    public static final class FilterLists {
        public static CopyOnWriteArraySet<String> whiteList = new CopyOnWriteArraySet<>();
        public static CopyOnWriteArraySet<String> blackList = new CopyOnWriteArraySet<>();

        private FilterLists() {
        }
    }
}
