/*
 * Adapts the MasterLocator-based location engine to IMTLocationManager through one lazily created
 * instance. init, or the first getMasterLocator call, builds one MasterLocator and attaches a
 * static watch listener that pushes reported locations into InnerMTLocationManager. The request
 * methods build a LocateOptionsImpl from LocateRequestConfig and the request, obtain a
 * Loader<MtLocation>, and keep it and the caller's listener in concurrent maps keyed by the
 * request. Observer-scene requests skip the loader and attach a passive listener to the
 * MasterLocator instead. removeMTLocationUpdates walks those maps to stop loaders or detach
 * passive listeners. The remaining methods delegate token-keyed location reads, fingerprints,
 * distance and identity settings to the locate library.
 */
package com.sankuai.meituan.location.old;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactory;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.LocateOptionsImpl;
import com.sankuai.android.share.action.WeixinShareAction;
import com.sankuai.meituan.location.api.LocationConstants.CHANNEL;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;
import com.sankuai.meituan.location.core.ContextProvider;
import com.sankuai.meituan.location.core.InnerMTLocationManager;
import com.sankuai.meituan.location.core.autolocate.AutoLocateMTLocationListener;
import com.sankuai.meituan.location.core.config.LocateRequestConfig;
import com.sankuai.meituan.location.core.interfaces.IMTLocationManager;
import com.sankuai.meituan.location.core.logs.LocateLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All maps are keyed by MTLocationRequest, so equal requests share one slot. A second call with an
 * equal request restarts the stored loader, or returns early for observers, and never registers
 * the new listener it was given.
 */
public class OldMTLocationManager implements IMTLocationManager {

    /**
     * Shared instance, created only through instance().
     */
    private static OldMTLocationManager manager;
    private Context context;
    private MasterLocator masterLocator;
    /**
     * Static, so after the first init every later init returns at once. It is set even if
     * initMasterLoader caught an error, and in that case getMasterLocator retries creation while
     * the field stays null.
     */
    private static AtomicBoolean inited = new AtomicBoolean(false);
    /**
     * Holds the active loader for each request. It is filled only for non-observer requests with a
     * non-null listener and emptied by removeMTLocationUpdates.
     */
    private Map<MTLocationRequest, Loader<MtLocation>> loaderMap;
    /**
     * Holds the caller listener for both loader and observer requests. removeMTLocationUpdates
     * searches its values by reference to decide what to tear down.
     */
    private Map<MTLocationRequest, MTLocationListener> locationListenerMap;
    /**
     * Holds the passive listeners attached to the MasterLocator for observer-scene requests, kept
     * so they can be detached later.
     */
    private Map<MTLocationRequest, MtLocationInfo.MtLocationInfoListener> passiveLocationListenerMap;
    /**
     * Process-wide watch listener. addLocationWatchListener attaches it only while this field is
     * still null, and finalize detaches it.
     */
    private static MtLocationInfo.MtLocationInfoListener locationInfoListener;

    /**
     * ConcurrentHashMap lets removeMTLocationUpdates delete entries through its key-set iterator
     * while other threads add requests.
     */
    private OldMTLocationManager() {
        loaderMap = new ConcurrentHashMap<>();
        locationListenerMap = new ConcurrentHashMap<>();
        passiveLocationListenerMap = new ConcurrentHashMap<>();
    }

    /**
     * Check, lock and re-check, so concurrent first callers end up sharing one object.
     */
    public static OldMTLocationManager instance() {
        if (manager == null) {
            synchronized (OldMTLocationManager.class) {
                if (manager == null) {
                    manager = new OldMTLocationManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void init(@NonNull Context context) {
        // Repeat calls are ignored, so the first Context passed is the one kept.
        if (inited.get()) {
            return;
        }
        // Assigned before initMasterLoader, so that method's own null check on this.context keeps
        // this value.
        this.context = context;
        initMasterLoader(context);
        inited.set(true);

    }

    @Override
    public void removeMTLocationUpdates(@NonNull MTLocationListener listener) {
        // Matches by reference, not equals, so every request registered with this exact listener
        // object is torn down. A listener used under two requests is removed from both in one
        // call.
        try {
            if (listener != null) {
                if (!locationListenerMap.isEmpty()) {
                    Set<MTLocationRequest> keySet = locationListenerMap.keySet();
                    Iterator<MTLocationRequest> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        MTLocationRequest key = iterator.next();
                        MTLocationListener value = locationListenerMap.get(key);
                        if (value != null && value == listener) {
                            // Observer requests never own a loader, so the scene decides which map
                            // holds the resource to release.
                            if (key.getLocationScene() == MTLocationRequest.LocationScene.OBSERVER.getScene()) {
                                MtLocationInfo.MtLocationInfoListener passiveLocationListener = passiveLocationListenerMap.remove(key);
                                if (passiveLocationListener != null) {
                                    // A passive listener exists only if the locator was created
                                    // when it was added, so the field is set here.
                                    masterLocator.removeListener(passiveLocationListener);
                                }
                            } else {
                                Loader<MtLocation> loader = loaderMap.remove(key);
                                if (loader != null) {
                                    loader.stopLoading();
                                }
                            }
                            // The listener entry is dropped only after its resource is released,
                            // and the loop goes on so that other requests sharing this listener
                            // are handled too.
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are reported, not thrown; entries handled before the failure stay removed.
            LocateLog.reportException(getClass().getName(), e);
        }
    }

    @Override
    public void requestSingleMTLocationUpdate(@NonNull MTLocationRequest request, @NonNull final MTLocationListener location, Looper looper) {
        if (request == null) {
            return;
        }
        try {
            Loader<MtLocation> loader = loaderMap.get(request);
            // An equal request with a stored loader is simply restarted, and the listener passed
            // in this call is not registered.
            if (loaderMap.containsKey(request)) {
                if (loader != null) {
                    loader.startLoading();
                    return;
                }
            }

            LocateOptionsImpl commentActionListener = new LocateOptionsImpl();
            if (location instanceof AutoLocateMTLocationListener) {
                // 自动定位
                // 经纬度缓存间隔使用配置中的自动定位的缓存时间间隔
                commentActionListener.b("cacheValidTime", String.valueOf(LocateRequestConfig.getInstance().getAutoCacheTime()));
                // 快速定位
                commentActionListener.b("force_fast_location", String.valueOf(((AutoLocateMTLocationListener) location).needFastLocate()).toUpperCase());
                // 超时时间取自动定位
                commentActionListener.b("locationTimeout", String.valueOf(LocateRequestConfig.getInstance().getAutoTimeout()));
                // 设置自动定位decision_id
                commentActionListener.b("decision_id", ((AutoLocateMTLocationListener) location).getDecisionId());
            } else {
                // 缓存间隔
                commentActionListener.b("cacheValidTime", String.valueOf(LocateRequestConfig.getInstance().getCacheValidTime(request.getPrivacyToken())));
            }
            // gps首次定位等待时间
            commentActionListener.b("gpsFixFirstWait", String.valueOf(LocateRequestConfig.getInstance().getGpsWaitTime(request.getPrivacyToken())));
            // 超时时间
            if (!(location instanceof AutoLocateMTLocationListener)) {
                // Auto-locate listeners already got their timeout in the branch above, so this
                // general timeout is set only for other listeners and each call sets one
                // locationTimeout.
                commentActionListener.b("locationTimeout", String.valueOf(LocateRequestConfig.getInstance().getTimeout(request.getPrivacyToken())));
            }

            // 业务token
            commentActionListener.b("business_id", String.valueOf(request.getPrivacyToken()));
            // Gears定位结果需要添加bearingForce字段
            commentActionListener.b("isGearsResultNeedBearingForce", "TRUE");
            // Scene 0 adds the Hight_Accuracy location_mode; any other scene leaves the mode
            // unset.
            if (request.getLocationScene() == 0) {
                commentActionListener.b("location_mode", "Hight_Accuracy");
            }
            // Checked after the options are built but before any loader exists, so an early return
            // here leaves no map entries behind.
            if (context == null) {
                LocateLog.log(6, "Context 为空，无法发起定位！", true);
                return;
            }
            String privacyToken = request.getPrivacyToken();
            // getMasterLocator builds the locator from ContextProvider if init has not, and it can
            // still return null when creation fails.
            MasterLocator masterLocator = getMasterLocator();
            // Method 1, the privacy token, the locator and the options go into the loader-creation
            // call; a null result is logged and the request is dropped.
            loader = new com.meituan.android.privacy.locate.i(privacyToken, masterLocator, null).a(context, 1, commentActionListener);
            if (loader == null) {
                LocateLog.log(6, "loader 为 null，隐私创建 Loader 失败", true);
                return;
            }
            // Each result is wrapped as OldMTLocation, with extra info as the request asks, then
            // as MTLocation, and handed to the caller's listener.
            loader.registerListener(loader.getId(), new Loader.OnLoadCompleteListener<MtLocation>() {
                @Override
                public void onLoadComplete(Loader<MtLocation> loader, MtLocation data) {
                    if (location != null) {
                        location.onMTLocationChanged(new MTLocation(new OldMTLocation(data, request.isNeedExtraInfo())));
                    }
                }
            });

            // Stored only with a non-null listener; otherwise the loader still starts but
            // removeMTLocationUpdates can never find it.
            if (location != null) {
                loaderMap.put(request, loader);
                locationListenerMap.put(request, location);
            }

            // The listener is registered before startLoading, so a result delivered right away
            // still reaches the caller.
            loader.startLoading();
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
    }

    @Override
    public void requestMTLocationUpdates(@NonNull MTLocationRequest request, @NonNull final MTLocationListener location, Looper looper) {
        if (request == null) {
            return;
        }
        // Auto-locate listeners are routed to requestSingleMTLocationUpdate, so they never get a
        // method 5 or 6 loader or an observer registration.
        if (location instanceof AutoLocateMTLocationListener) {
            requestSingleMTLocationUpdate(request, location, looper);
            return;
        }
        try {
            // Observer-scene requests attach a passive listener to the MasterLocator instead of
            // creating a loader.
            if (request.getLocationScene() == MTLocationRequest.LocationScene.OBSERVER.getScene()) {
                boolean containsKey = locationListenerMap.containsKey(request);
                if (containsKey) {
                    //请求已经存在，不需要在创建 Loader 去定位
                    return;
                }
                // The locator is created on demand here. The listener is recorded only once its
                // passive listener is registered, so a failed attempt can be retried.
                if (getMasterLocator() != null) {
                    // Forwards each non-null location to the caller, wrapped with extra info
                    // always on; the callback always returns false.
                    MtLocationInfo.MtLocationInfoListener passiveLocationOldVersionListener = new MtLocationInfo.MtLocationInfoListener() {
                        @Override
                        public boolean onLocationGot(MtLocationInfo mtLocationInfo) {
                            if (mtLocationInfo != null && mtLocationInfo.location != null) {
                                location.onMTLocationChanged(new MTLocation(new OldMTLocation(mtLocationInfo.location, true)));
                            }
                            return false;
                        }
                    };
                    masterLocator.addListener(passiveLocationOldVersionListener, true);
                    passiveLocationListenerMap.put(request, passiveLocationOldVersionListener);
                    locationListenerMap.put(request, location);
                }

                // Observer requests always return here, whether or not the locator existed, and
                // never reach the loader path below.
                return;
            }
            // Non-observer requests reuse a stored loader exactly as requestSingleMTLocationUpdate
            // does.
            Loader<MtLocation> loader = loaderMap.get(request);
            if (loaderMap.containsKey(request)) {
                if (loader != null) {
                    loader.startLoading();
                    return;
                }
            }

            LocateOptionsImpl commentActionListener = new LocateOptionsImpl();
            // 缓存间隔
            commentActionListener.b("cacheValidTime", String.valueOf(LocateRequestConfig.getInstance().getCacheValidTime(request.getPrivacyToken())));
            // gps首次定位等待时间
            commentActionListener.b("gpsFixFirstWait", String.valueOf(LocateRequestConfig.getInstance().getGpsWaitTime(request.getPrivacyToken())));
            // 超时时间
            commentActionListener.b("locationTimeout", String.valueOf(LocateRequestConfig.getInstance().getTimeout(request.getPrivacyToken())));
            // The request's minimum time and distance intervals go in as strings, along with
            // gpsMinDataTakeEffect, which only this method sets.
            commentActionListener.b("gpsMinTime", String.valueOf(request.getMinTimeInterval()));
            commentActionListener.b("gpsMinDistance", String.valueOf(request.getMinDistanceInterval()));

            // 业务token
            commentActionListener.b("business_id", String.valueOf(request.getPrivacyToken()));
            commentActionListener.b("gpsMinDataTakeEffect", "TRUE");
            // Gears定位结果需要添加bearingForce字段
            commentActionListener.b("isGearsResultNeedBearingForce", "TRUE");
            // 按定位场景选择 Loader 类型
            int method = 5;
            // method starts at 5. Scene 0 keeps 5 and adds location_mode, scene 1 switches to 6,
            // and any other scene keeps 5 without a mode. For example, a scene-1 request builds
            // its loader with method 6 and no location_mode entry.
            switch (request.getLocationScene()) {
                case 0:
                    commentActionListener.b("location_mode", "Hight_Accuracy");
                    break;
                case 1:
                    method = 6;
                    break;
            }
            // As in requestSingleMTLocationUpdate, the check runs before any loader is created.
            if (context == null) {
                LocateLog.log(6, "Context 为空，无法发起定位更新！", true);
                return;
            }
            String privacyToken = request.getPrivacyToken();
            MasterLocator masterLocator = getMasterLocator();
            loader = new com.meituan.android.privacy.locate.i(privacyToken, masterLocator, null).a(context, method, commentActionListener);
            if (loader == null) {
                LocateLog.log(6, "loader 为 null，隐私创建 Loader 失败", true);
                return;
            }
            // A WeixinShareAction built from the listener and request is registered as the
            // load-complete listener, where requestSingleMTLocationUpdate uses an inline callback.
            loader.registerListener(loader.getId(), new WeixinShareAction(location, request));
            if (location != null) {
                loaderMap.put(request, loader);
                locationListenerMap.put(request, location);
            }

            loader.startLoading();
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
    }


    /**
     * Called from initMasterLoader right after a new locator is created. It pushes each location
     * the locator hands this listener into InnerMTLocationManager.updateNewLastLocation, whichever
     * request caused it.
     */
    private void addLocationWatchListener() {
        if (locationInfoListener == null) {
            locationInfoListener = new MtLocationInfo.MtLocationInfoListener() {
                @Override
                public boolean onLocationGot(MtLocationInfo mtLocationInfo) {
                    InnerMTLocationManager.updateNewLastLocation(new OldMTLocation(mtLocationInfo.location,true));
                    return false;
                }
            };
            masterLocator.addListener(locationInfoListener, true);
        }
    }

    /**
     * Wraps data with the request's extra-info flag and forwards it to the listener; a null
     * listener makes the call do nothing.
     */
    public static void dispatchLocationChanged(MTLocationListener location, MTLocationRequest request, Loader<MtLocation> loader, MtLocation data) {
        if (location != null) {
            location.onMTLocationChanged(new MTLocation(new OldMTLocation(data, request.isNeedExtraInfo())));
        }
    }

    /**
     * 获取MTLocation实例
     */
    @Override
    public MTLocation getLastMTorSystemLocation(String privacyToken) {
        MTLocation location = null;
        try {
            Context context = (this.context == null) ? ContextProvider.getContext() : this.context;
            // The lookup is keyed by the privacy token alone; any exception is reported and
            // treated as no location.
            MtLocation mtLocation = com.meituan.android.privacy.locate.h.b().c(privacyToken);
            if (mtLocation != null) {
                location = new MTLocation(new OldMTLocation(mtLocation,true));
            }
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
        // Never returns null: a missing or failed lookup yields an MTLocation that wraps null.
        if (location == null) {
            location = new MTLocation(null);
        }
        return location;
    }

    /**
     * Does the same token-keyed lookup and null fallback as getLastMTorSystemLocation.
     */
    @Override
    public MTLocation getMTLocation(String privacyToken) {
        MTLocation location = null;
        try {
            Context context = ContextProvider.getContext();
            MtLocation mtLocation = com.meituan.android.privacy.locate.h.b().c(privacyToken);
            if (mtLocation != null) {
                location = new MTLocation(new OldMTLocation(mtLocation,true));
            }
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }

        if (location == null) {
            location = new MTLocation(null);
        }
        return location;
    }

    /**
     * Builds the locator with ContextProvider's context when init was never called or an earlier
     * creation failed. It returns null if creation fails again.
     */
    public MasterLocator getMasterLocator() {
        if (this.masterLocator == null) {
            initMasterLoader(ContextProvider.getContext());
        }
        return this.masterLocator;
    }

    /**
     * Synchronized on the instance, so concurrent first callers build at most one MasterLocator.
     * The locator gets the application context, an auth key from LocationUtils, a null
     * OkHttpClient and channel 1. The watch listener is attached only when a new locator is made,
     * and any Throwable is reported and leaves the field null for a later retry.
     */
    private synchronized void initMasterLoader(Context context) {
        try {
            // The first Context seen is kept, so the one from init wins over ContextProvider's.
            if (this.context == null) {
                this.context = context;
            }
            if (masterLocator == null) {
                MasterLocatorFactory masterLocatorFactory = new MasterLocatorFactoryImpl();
                String authKey = com.meituan.android.common.locate.util.LocationUtils.getLocAuthkey(context);
                int channel = 1;
                masterLocator = masterLocatorFactory.createMasterLocator(context.getApplicationContext(), (okhttp3.OkHttpClient) null, authKey, channel);
                addLocationWatchListener();
            }
        } catch (Throwable e) {
            LocateLog.reportException(getClass().getName(), e);
        }
    }

    @Override
    public String locationFingerprint(String privacyToken, boolean needCache) {
        return locationFingerprint(privacyToken, needCache, null);
    }

    @Override
    public String locationFingerprint(@NonNull String privacyToken, boolean needCache, Map<String, String> inputResult) {
        // Starts as an empty string, so an exception returns that instead of null.
        String locationFingerprint = "";
        try {
            // needCache takes precedence: when it is true, inputResult is ignored.
            if (needCache) {
                // 取缓存内容
                locationFingerprint = com.meituan.android.common.locate.util.LocationUtils.getLocationFingerprintCache();
            } else {
                // 有输入内容时加入到采集内容中
                if (null != inputResult) {
                    // Caller-supplied entries are handed to the gzip call; without them the
                    // library collects on its own.
                    locationFingerprint = com.meituan.android.common.locate.util.LocationUtils.getLocationFingerprintWithGzip(inputResult);
                } else {
                    // 无输入内容时自动采集
                    locationFingerprint = com.meituan.android.common.locate.util.LocationUtils.getLocationFingerprintWithGzip();
                }
            }
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
        return locationFingerprint;
    }

    @Override
    public long distance(double lat1, double lnt1, double lat2, double lnt2) {
        try {
            // The long cast truncates the metre distance toward zero, so 152.9 becomes 152; an
            // exception yields 0.
            return (long) com.meituan.android.common.locate.util.LocationUtils.meterDistanceBetweenPoints(lat1, lnt1, lat2, lnt2);
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
        return 0;
    }

    @Override
    public void setLanguage(String language) {
        com.meituan.android.common.locate.util.LocationUtils.setLanguage(language);
    }

    @Override
    public void setUUID(@NonNull CHANNEL channel, @NonNull String uuid) {
        // Only MEITUAN and DIANPING lead to a setChannel call; for any other channel setChannel is
        // skipped, but the uuid is still set.
        if (channel == CHANNEL.MEITUAN) {
            com.meituan.android.common.locate.util.LocationUtils.setChannel(com.meituan.android.common.locate.util.LocationUtils.Channel.MEITUAN);
        } else if (channel == CHANNEL.DIANPING) {
            com.meituan.android.common.locate.util.LocationUtils.setChannel(com.meituan.android.common.locate.util.LocationUtils.Channel.DIANPING);
        }
        com.meituan.android.common.locate.util.LocationUtils.setUuid(uuid);
    }

    @Override
    public void setUserID(@NonNull CHANNEL channel, @NonNull String userID) {
        // Same channel handling as setUUID, done before the user id is set.
        if (channel == CHANNEL.MEITUAN) {
            com.meituan.android.common.locate.util.LocationUtils.setChannel(com.meituan.android.common.locate.util.LocationUtils.Channel.MEITUAN);
        } else if (channel == CHANNEL.DIANPING) {
            com.meituan.android.common.locate.util.LocationUtils.setChannel(com.meituan.android.common.locate.util.LocationUtils.Channel.DIANPING);
        }
        com.meituan.android.common.locate.util.LocationUtils.setUserid(userID);
    }
    @Override
    public void finalize()
            throws Throwable {
        // Detaches the static watch listener when this object is collected. Errors are reported,
        // and super.finalize still runs.
        try {
            if (masterLocator != null && locationInfoListener != null) {
                masterLocator.removeListener(locationInfoListener);
            }
        } catch (Exception e) {
            LocateLog.reportException(getClass().getName(), e);
        }
        super.finalize();
    }
}
