/*
 * Persists and reloads the last good location. saveLocation validates a fresh result, copies it
 * into latestLocation and, for scene 0, into CacheConfig.memLocation. At most once per 15 seconds
 * it then writes the location's JSON, on a new thread, to a session-scoped store and a
 * multi-process store; each write is gated by a switch from "privacy_horn_config". getLocation
 * reads both stores and keeps the one with the later time. Depending on
 * CacheConfig.onlyLoadSpOnce, it reads them either once per needLoad reset or on every call.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.provider.LocateSession;
import com.meituan.android.common.locate.reporter.ReportConfig;
import com.meituan.android.common.locate.util.LocatePreferences;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.storage.StorageUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LocationCacheUtils {
    /**
     * Created lazily by getLocateSp. Its name includes the session id at creation, and the
     * instance is then reused for the rest of the process.
     */
    public static volatile SharedPreferences spLocateCache;
    /**
     * elapsedRealtime in milliseconds at which the last background write was started; used only by
     * saveLocation's 15-second throttle.
     */
    public static long lastSaveTime = 0;
    public static volatile boolean enableMultiProSp = true,
            enablePrivateProSp = true;
    public static volatile SharedPreferences multiProSp;
    public static volatile MtLocation latestLocation;
    /**
     * Set back to true by the CacheConfig constructor; getLocation clears it after loading.
     */
    public static AtomicBoolean needLoad = new AtomicBoolean(true);

    /**
     * True only when A's time is strictly later, with a null counting as -1. Examples: 2000 versus
     * 1000 gives true; equal times give false; two nulls give false; a location with time 0 or
     * more against null gives true.
     */
    public static boolean isNewer(MtLocation locationA, MtLocation locationB) {
        long timeA = locationA != null ? locationA.getTime() : -1;
        long timeB = locationB != null ? locationB.getTime() : -1;
        if (timeA <= timeB) {
            LogUtils.log("LocationCacheUtils location is older than bTime");
            return false;
        }
        return true;
    }

    @WorkerThread
    public static MtLocation getLocation(Context context) {
        if (CacheConfig.getInstance().onlyLoadSpOnce) {
            if (needLoad.get()) {
                MtLocation l1 = loadSpLocation(context);
                MtLocation l2 = loadMultiProLocation(context);
                // 如果还没有加载出location 取最新的，
                if (isNewer(l1, l2)) {
                    latestLocation = l1;
                } else {
                    latestLocation = l2;
                }
                needLoad.set(false);
            }
            // Later calls return latestLocation, which saveLocation also updates, so new saves are
            // seen without reading storage.
            return latestLocation;
        }
        // 否则每次调用都从sp读取
        MtLocation l1 = loadSpLocation(context);
        MtLocation l2 = loadMultiProLocation(context);

        if (isNewer(l1, l2)) {
            return l1;
        }
        return l2;
    }


    public static void saveLocation(MtLocationInfo info, boolean success) {
        // Failed results and null locations are dropped before any configuration is read.
        if (!success) {
            return;
        }
        if (info == null || info.location == null) {
            return;
        }
        // 更新隐私配置
        SharedPreferences privacyConfig = LocatePreferences.getPreferencesForKey("privacy_horn_config");
        if (privacyConfig == null) {
            LogUtils.log("LocationCacheUtils updatePrivacyConfig sp is null processName:" + ProcessUtils.getCurrentProcessName());
        } else {
            // Both switches are re-read on every save. When the preferences are missing, the
            // previous values stay in force; they start as true.
            enableMultiProSp = privacyConfig.getBoolean("enable_multi_pro_sp", true);
            enablePrivateProSp = privacyConfig.getBoolean("enable_private_pro_sp", true);
        }
        final MtLocation location = info.location;
        // 校验locationScene 和 from
        ReportConfig reportConfig = ReportConfig.getInstance();
        boolean isValid = false;
        if (location != null) {
            if (!LocationUtils.isValidLatLon(location)) {
                LogUtils.log(ReportConfig.TAG + "location is not valid");
            } else {
                String from = location.getFrom();
                // A scene 1 result is judged as "fast" whatever its own from value is. An empty
                // from leaves isValid false. The exclusion list is matched as ",from,".
                if (location.getLocationScene() == 1) {
                    from = "fast";
                }
                if (!TextUtils.isEmpty(from)) {
                    isValid = !reportConfig.excludedFromList.contains("," + from + ",");
                }
            }
        }
        if (!isValid) {
            return;
        }
        // An identity check: a location object that is already the memory copy stops here, while a
        // distinct object with equal values continues.
        if (CacheConfig.getInstance().memLocation == location) {
            LogUtils.log("LocationCacheUtils location is the same as memCache");
            return;
        }
        // normalize is applied to the incoming location before both copies are made and before the
        // background write serialises it.
        LocationUtils.normalize(location);
        latestLocation = new MtLocation(location);
        CacheConfig config = CacheConfig.getInstance();
        MtLocation memLocation = new MtLocation(location);
        // Only scene 0 updates the memory copy. Other scenes still update latestLocation and may
        // reach storage.
        if (memLocation.getLocationScene() == 0) {
            config.memLocation = memLocation;
        }
        // The throttle applies only to storage; memory was updated above regardless. Example: a
        // save at 20 000 ms writes, one at 30 000 ms is 10 000 ms later and skips storage, and one
        // at 36 000 ms writes again.
        if (SystemClock.elapsedRealtime() - lastSaveTime > 15000) {
            final Runnable standardLocationSave = new Runnable() {
                @Override
                public void run() {
                    // Each store has its own try, so a failure in one does not block the other.
                    if (enablePrivateProSp) {
                        try {
                            LogUtils.log("LocationCacheUtils updateLocation2Sp");
                            SharedPreferences.Editor e = LocationCacheUtils.getLocateSp(AppContextProvider.getContext()).edit();
                            e.putString("last_loc_locate", LocationCacheHelper.toJson(location));
                            e.apply();
                        } catch (Exception ex) {
                            LocateLogger.log("LocationCacheUtils saveLocation2Sp Exception: " + Log.getStackTraceString(ex), 3);
                        }
                    }
                    if (enableMultiProSp) {
                        try {
                            LogUtils.log("LocationCacheUtils saveLocation2MultiProSp");
                            // getMultiProSp returns the cached instance after its first call, so
                            // calling it twice here yields the same store.
                            SharedPreferences.Editor editor = LocationCacheUtils.getMultiProSp(AppContextProvider.getContext()) == null ? null : LocationCacheUtils.getMultiProSp(AppContextProvider.getContext()).edit();
                            if (editor != null) {
                                editor.putString("last_loc_locate", LocationCacheHelper.toJson(location));
                                editor.apply();
                            }
                        } catch (Exception ex) {
                            LocateLogger.log("LocationCacheUtils saveLocation2MultiProSp Exception: " + Log.getStackTraceString(ex), 3);
                        }
                    }
                }
            };
            // 存sp
            Jarvis.newThread("last_loc_thread", standardLocationSave).start();
            // The stamp is taken when the thread starts, not when the writes finish.
            lastSaveTime = SystemClock.elapsedRealtime();
        }
    }

    public static SharedPreferences getLocateSp(Context context) {
        // The context is only null-checked; the store is built from AppContextProvider's context.
        if (context == null) {
            return null;
        }
        if (LocationCacheUtils.spLocateCache == null) {
            synchronized (LocationCacheUtils.class) {
                if (LocationCacheUtils.spLocateCache == null) {
                    MapContext.init(AppContextProvider.getContext());
                    AppContextProvider.getContext();
                    SharedPreferences sp = StorageUtils.getSharedPreferences("map_locate_locate_cache" + LocateSession.getInstance().getSessionId(), 1);
                    LocationCacheUtils.spLocateCache = sp;
                }
            }
        }
        return LocationCacheUtils.spLocateCache;
    }

    public static SharedPreferences getMultiProSp(Context context) {
        if (context == null) {
            return null;
        }
        if (LocationCacheUtils.multiProSp == null) {
            synchronized (LocationCacheUtils.class) {
                if (LocationCacheUtils.multiProSp == null) {
                    LocationCacheUtils.multiProSp = LocatePreferences.getPreferencesForKey("multi_pro_locate_cache");
                }
            }
        }
        return LocationCacheUtils.multiProSp;
    }

    @WorkerThread
    public static MtLocation loadSpLocation(Context context) {
        // Falls back to the app context, so getLocateSp returns null only if that context is also
        // null.
        Context appContext = (context == null) ? AppContextProvider.getContext() : context;
        SharedPreferences sp = LocationCacheUtils.getLocateSp(appContext);
        if (sp == null) {
            return null;
        }
        String spLocationStr = sp.getString("last_loc_locate", "");
        // A missing key passes "" to LocationCodec.fromJson.
        MtLocation spLocation = LocationCodec.fromJson(spLocationStr);
        return spLocation;
    }

    @WorkerThread
    public static MtLocation loadMultiProLocation(Context context) {
        if (context == null) {
            context = AppContextProvider.getContext();
        }
        SharedPreferences sp = LocationCacheUtils.getMultiProSp(context);
        if (sp == null) {
            return null;
        }
        String spLocationStr = sp.getString("last_loc_locate", "");
        MtLocation spLocation = LocationCodec.fromJson(spLocationStr);
        return spLocation;
    }
}
