package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.statistics.Interface.AbsExtraParameter;
import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics SDK's entry point: keeps the context, environment and channels,
 * the page info the app sets per page key (cid and val_lab in {@link PageInfoManager}, auto page
 * view/disappear switches), and
 * writes automatic page views and disappears for resumed and paused activities. Events are only
 * logged locally by {@link Channel}; nothing is uploaded.
 */
public final class Statistics {
    private static final String TAG = "LxStatistics";
    private static final String DEFAULT_CHANNEL = "default";

    private static volatile Context context;
    private static volatile IEnvironment environment;
    private static volatile String defaultChannel = DEFAULT_CHANNEL;
    private static volatile boolean initialized;

    private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> NO_AUTO_PV = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> NO_AUTO_PD = new ConcurrentHashMap<>();

    private Statistics() {
    }

    public static synchronized void initStatistics(Application application, IEnvironment env, String defaultChannelName) {
        if (initialized) {
            return;
        }
        context = application.getApplicationContext();
        environment = env;
        if (!TextUtils.isEmpty(defaultChannelName)) {
            defaultChannel = defaultChannelName;
        }
        application.registerActivityLifecycleCallbacks(new AutoPageCallbacks());
        initialized = true;
        Log.i(TAG, "initialized, default channel " + defaultChannel
                + (env == null ? "" : ", app " + env.getAppName() + ", ch " + env.getCh()));
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Channel getChannel() {
        return getChannel(defaultChannel);
    }

    public static Channel getChannel(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            channelName = defaultChannel;
        }
        Channel channel = CHANNELS.get(channelName);
        if (channel == null) {
            channel = new Channel(channelName);
            Channel prior = ((ConcurrentHashMap<String, Channel>) CHANNELS).putIfAbsent(channelName, channel);
            if (prior != null) {
                channel = prior;
            }
        }
        return channel;
    }

    /** No extra report parameters can be set on this stand-in, so callers use their built-in URLs. */
    public static AbsExtraParameter getExtraParameter() {
        return null;
    }

    /** Each process records its own events here; none is handed to a reporting process. */
    public static boolean isSubprocessIndependence() {
        return false;
    }

    /** This stand-in is never hosted inside the QQ process. */
    public static boolean isQQProcess() {
        return false;
    }

    public static void resetPageName(String pageInfoKey, String cid) {
        PageInfoManager.getInstance().setCid(pageInfoKey, cid);
    }

    public static void setValLab(String pageInfoKey, Map<String, Object> valLab) {
        PageInfoManager.getInstance().setValLab(pageInfoKey, valLab);
    }

    public static void disableAutoPV(String pageInfoKey) {
        if (pageInfoKey != null) {
            NO_AUTO_PV.put(pageInfoKey, Boolean.TRUE);
        }
    }

    public static void disableAutoPD(String pageInfoKey) {
        if (pageInfoKey != null) {
            NO_AUTO_PD.put(pageInfoKey, Boolean.TRUE);
        }
    }

    /** The cid set for the page by resetPageName, or null. */
    public static String getPageCid(String pageInfoKey) {
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
        return info == null ? null : info.getCid();
    }

    /** The val_lab set for the page by setValLab, or null. */
    public static Map<String, Object> getPageValLab(String pageInfoKey) {
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
        return info == null ? null : info.getValLab();
    }

    private static final class AutoPageCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            String key = AppUtil.generatePageInfoKey(activity);
            PageInfo previous = PageInfoManager.getInstance().getCurrentPageInfo();
            PageInfoManager.getInstance().addPageInfo(key, previous == null ? null : previous.getKey());
            if (!NO_AUTO_PV.containsKey(key)) {
                getChannel().writeAutoPageView(key, null);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String key = AppUtil.generatePageInfoKey(activity);
            if (!NO_AUTO_PD.containsKey(key)) {
                getChannel().writeAutoPageDisappear(key, null);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String key = AppUtil.generatePageInfoKey(activity);
            PageInfoManager.getInstance().removePageInfo(key);
            NO_AUTO_PV.remove(key);
            NO_AUTO_PD.remove(key);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
