/*
 * Adapts a location SDK loader to the LocationLoader interface. createLocationLoader makes a fresh
 * instance and calls startLocating, which turns LocationOptions into string settings, builds the
 * SDK loader for the requested locate type and registers a completion listener. The caller then
 * calls start with a callback and coordinate type, and stop to tear everything down. Each SDK
 * result goes through deliverResult, which fills in a default error message and converts the
 * MtLocation into an MsiLocation for the callback. The loader, callback and coordinateType fields
 * are shared by these calls, and only start and stop are synchronized on the instance.
 */
package com.meituan.msi.location;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.privacy.locate.i;
import com.meituan.android.singleton.j;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.provider.LocationOptions;
import com.meituan.msi.provider.ProviderHelper;
import com.meituan.msi.util.AndroidConfig;
import com.meituan.msi.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 定位loader 对象
 **/
public class MSILocationLoader implements LocationLoader, MsiLocationLoaderCreator {
    /**
     * Null until startLocating builds it, and null again after stop or when no loader could be
     * created; start treats null as failure.
     */
    public androidx.loader.content.Loader<MtLocation> loader = null;

    /**
     * Volatile because stop clears it while results reach deliverResult through the listener,
     * outside the lock; once it is null, deliverResult only logs.
     */
    public volatile LocationResult callback = null;
    /**
     * Target system name recorded by start and read by convertCoordinate in deliverResult, but
     * only when options.coordType is 1.
     */
    public String coordinateType;
    /**
     * Only created on the locateType 3 path; stop uses it to call onDestroy on the lifecycle
     * object it holds.
     */
    public LifecycleHolder lifecycleHolder;

    @NonNull
    @Override
    public final LocationLoader createLocationLoader(@NonNull Activity activity, @NonNull LocationOptions options) {
        // Each call builds a new instance, so the receiver only acts as a factory; the returned
        // loader is prepared and has its listener registered, but it does not load until start is
        // called.
        MSILocationLoader locationLoader = new MSILocationLoader();
        locationLoader.startLocating(activity, options);
        return locationLoader;
    }

    @Override
    public final synchronized void start(LocationResult callback, String coordinateType) {
        this.coordinateType = coordinateType;
        this.callback = callback;
        if (loader == null) {
            MsiLog.e("locationLoader is null");
            // Fails at once with status 5 when startLocating could not build a loader or stop has
            // already run, so the caller still gets a result.
            callback.onResult(5, null, "locationLoader is null");
            return;
        }
        // Skipping startLoading on a loader that is already started lets start be called again
        // just to swap the callback or coordinate type.
        if (!loader.isStarted()) {
            loader.startLoading();
        }
    }

    @Override
    public final synchronized void stop() {
        // Clearing the callback first means a result that arrives during teardown is logged and
        // dropped rather than delivered.
        this.callback = null;
        if (loader != null) {
            loader.stopLoading();
            // Nulling the loader makes any later start report status 5 instead of restarting a
            // stopped loader.
            loader = null;
        }
        if (lifecycleHolder != null) {
            // Both checks are needed: the holder exists only for locateType 3, and its lifecycle
            // stays null until the holder's a method stores one.
            if (lifecycleHolder.lifecycle != null) {
                lifecycleHolder.lifecycle.onDestroy();
            }
        }
    }

    /**
     * 核心方法，实例化loader，并监听回调
     */
    public final void startLocating(@NonNull Activity activity, @NonNull final LocationOptions options) {
        com.meituan.android.common.locate.loader.c_2 options2 = new com.meituan.android.common.locate.loader.c_2();

        // Every option is passed as a string. Booleans are written as TRUE or FALSE, and a null
        // bizId becomes an empty string.
        options2.b("locationTimeout", Integer.toString(options.timeoutMs));
        options2.b("isGearsResultNeedBearingForce", "TRUE");
        options2.b("IsGearsResultNeedBearingWhenGpsLost", "TRUE");
        options2.b("deliverInterval", Integer.toString(options.intervalMs));
        options2.b("cacheValidTime", Integer.toString(options.maxAgeMs));
        options2.b("gpsMinDataTakeEffect", options.gpsMinDataTakeEffect ? "TRUE" : "FALSE");
        options2.b("gpsMinTime", Integer.toString(options.minIntervalMs));
        options2.b("gpsMinDistance", Integer.toString(options.distanceFilter));
        options2.b("business_id", options.bizId == null ? "" : options.bizId);
        options2.b("location_mode", options.locationMode);
        options2.b("gpsFixFirstWait", Integer.toString(options.gpsFixFirstWait));

        // locateType is one-based: values 1 to 4 select cases 0 to 3, so locateType 3 hits case 2.
        // Any other value throws IllegalStateException with the type name from ProviderHelper.
        switch (options.locateType - 1) {
            case 0: // normal
                i locatorWrapper1 = i.e(activity, options.scene, j.a());
                if (locatorWrapper1 != null) {
                    loader = locatorWrapper1.a(activity, 1, options2);
                } else {
                    loader = null;
                    MsiLog.e("MTLocationLoader normal MtLocationLoaderWrapper is null");
                }
                MsiLog.e("Create LocationLoader Type：normal");
                break;
            case 1: // instant_forground
                i locatorWrapper3 = i.e(activity, options.scene, j.a());
                if (locatorWrapper3 != null) {
                    loader = locatorWrapper3.a(activity, 8, options2);
                } else {
                    loader = null;
                    MsiLog.e("MTLocationLoader instant_forground MtLocationLoaderWrapper is null");
                }
                break;
            case 2:
                // This path keeps a LifecycleHolder and passes it to the constructor instead of
                // going through i.e as the other cases do, so stop can later reach the lifecycle
                // object the holder receives.
                lifecycleHolder = new LifecycleHolder();
                i locatorWrapper2 = new i(options.scene, j.a(), lifecycleHolder);
                loader = locatorWrapper2.a(activity, 8, options2);
                break;
            case 3: // timer
                i locatorWrapper4 = i.e(activity, options.scene, j.a());
                loader = locatorWrapper4 != null ? locatorWrapper4.a(activity, 8, options2) : null;
                MsiLog.e("Create LocationLoader Type: timer");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + ProviderHelper.getLocationTypeName(options.locateType));
        }

        // A null loader is only logged here; the failure shows up when start reports status 5.
        if (loader == null) {
            MsiLog.e("MTLocationLoader locationLoader is null, token:" + options.scene);
            return;
        }
        // The process id is used as the listener id. Results are mapped to a status for
        // deliverResult: a null location becomes status 5, status code 0 passes the location
        // through, and any other code is forwarded without a location.
        loader.registerListener(android.os.Process.myPid(), new androidx.loader.content.Loader.OnLoadCompleteListener() {
            @Override
            public final void onLoadComplete(androidx.loader.content.Loader mtLocationLoader, Object o) {
                MtLocation location = (MtLocation) o;
                if (location == null) {
                    //定位sdk没有location回调，则认为是定位请求失败
                    deliverResult(5, null, "location info not found", options);
                    return;
                }
                if (location.getStatusCode() == 0) {
                    boolean isLocatingFailure = AndroidConfig.config.locatingFailure;
                    deliverResult(0, location, null, options);
                } else {
                    String errMsg = "";
                    boolean hasLocationPermission = PermissionUtil.hasLocationPermission(MsiGlobals.appContext, options.scene);
                    // Only a missing location permission sets a message here; otherwise errMsg
                    // stays empty, so deliverResult picks the default text for the code, e.g. 3
                    // gives STATUS_NETWORK_ERROR.
                    if (!hasLocationPermission) {
                        //未授权，未打开位置开关
                        errMsg = "auth denied";
                    }
                    deliverResult(location.getStatusCode(), null, errMsg, options);
                }

            }
        });
    }

    /**
     * loader返回定位成功与否的结果，回调给调用方。
     */
    public final void deliverResult(int status, @Nullable MtLocation location, String errMsg, LocationOptions options) {
        // Defaults apply only when no message was given. Codes outside 1 to 10, including 0 on
        // success, leave errMsg as passed, which is null for a successful result.
        if (TextUtils.isEmpty(errMsg)) {
            switch (status) {
                case 3:
                    errMsg = "STATUS_NETWORK_ERROR";
                    break;
                case 6:
                    errMsg = "STATUS_AUTH_FAILED";
                    break;
                case 8:
                    errMsg = "STATUS_INIT_FAILED";
                    break;
                case 9:
                    errMsg = "STATUS_PERMISSONS_ERROR";
                    break;
                case 5:
                    errMsg = "STATUS_SERVER_ERROR";
                    break;
                case 1:
                    errMsg = "STATUS_SINGLE_WIFI_WITHOUT_CELL";
                    break;
                case 10:
                    errMsg = "STATUS_HTTP_HIJACK_RESPONSE";
                    break;
                case 7:
                    errMsg = "STATUS_CLIENT_EXCEPTION";
                    break;
                case 2:
                    errMsg = "STATUS_INVALID_PARAMETERS";
                    break;
                case 4:
                    errMsg = "STATUS_JSON_ERROR";
                    break;
            }
        }
        // A null callback means start was never called or stop has already run, so the result is
        // only logged.
        if (callback != null) {
            if (location != null) {
                LocationResult locationResult = callback;
                MTAddress mtAddress = null;
                int coordinateType = options.coordType;
                MsiLocation msiLocation = new MsiLocation();
                // Conversion runs only when coordType is 1. convertCoordinate returns longitude
                // first, which is why index 1 is read as latitude and index 0 as longitude.
                if (coordinateType == 1) {
                    double[] latlng = MtLocationUtils.convertCoordinate(this.coordinateType, location);
                    msiLocation.latitude = latlng[1];
                    msiLocation.longitude = latlng[0];
                } else {
                    msiLocation.latitude = location.getLatitude();
                    msiLocation.longitude = location.getLongitude();
                }
                msiLocation.bearing = location.getBearing();
                msiLocation.speed = location.getSpeed();
                msiLocation.accuracy = location.getAccuracy();
                msiLocation.altitude = location.getAltitude();
                msiLocation.verticalAccuracy = location.getVerticalAccuracyMeters();
                msiLocation.provider = MtLocationUtils.getLocationSource(location);
                msiLocation.timeGotLocation = MtLocationUtils.getTimeGotLocation(location);
                msiLocation.timestamp = Long.valueOf(location.getTime());
                msiLocation.adcode = MtLocationUtils.getAdcode(location);
                // getFloor returns -1000 when no floor is known, so this field then holds the text
                // -1000.
                msiLocation.floor = String.valueOf(MtLocationUtils.getFloor(location));
                msiLocation.businessId = options.bizId;
                // The success code 0 is reported as 200 and other codes pass through unchanged,
                // although this branch is only reached with a location from status 0.
                msiLocation.statusCode = location.getStatusCode() == 0 ? 200 : location.getStatusCode();
                msiLocation.token = options.scene;
                // Address and POI data are gathered together when either flag is set. The config
                // flag selects between the MtLocation accessor and the extras bundle; a missing
                // address is only logged, and the list fields below are still filled.
                if (options.needAddress || options.needPoi) {
                    //获取MTAddress信息，使用AndroidConfig判断是否存在MtAddress
                    if (AndroidConfig.config.useMtLocationApi) {
                        mtAddress = location.getMtAddress();
                    } else if (location.getExtras() != null) {
                        mtAddress = (MTAddress) location.getExtras().get("mtaddress");
                    }
                    if (mtAddress == null) {
                        MsiLog.e("address info is null");
                    } else {
                        msiLocation.country = mtAddress.country;
                        msiLocation.province = mtAddress.province;
                        msiLocation.city = mtAddress.city;
                        msiLocation.district = mtAddress.district;
                        msiLocation.address = mtAddress.detail;
                        msiLocation.road = mtAddress.road;
                        msiLocation.streetNumber = mtAddress.streetNumber;
                        msiLocation.cityCode = mtAddress.cityCode;
                        msiLocation.aoiName = mtAddress.aoiName;
                        msiLocation.poiName = mtAddress.poiName;
                        msiLocation.street = mtAddress.street;
                    }

                    msiLocation.detailTypeName = MtLocationUtils.getDetailTypeName(location);

                    msiLocation.aois = (ArrayList) MtLocationUtils.getAoiList(location);

                    List<MsiLocation.PoiInfo> poiInfoList = MtLocationUtils.getPoiList(location);
                    msiLocation.poiIds = MtLocationUtils.joinPoiIds(poiInfoList);
                    msiLocation.poiInfos = (ArrayList) poiInfoList;

                    msiLocation.openCity = MtLocationUtils.getOpenCity(location);
                    msiLocation.mall = MtLocationUtils.getMall(location);
                }
                if (options.needGeoInfo) {
                    if (location.getExtras() == null) {
                        MsiLog.e("geo info is null");
                    } else {
                        Bundle bundle = location.getExtras();
                        if (bundle != null) {
                            String fromV = msiLocation.indoorType;
                            msiLocation.time = location.getTime();
                            // A missing key falls back to unknown for the two source strings, and
                            // getDouble gives 0.0 for indoorscore.
                            msiLocation.fromWhere = bundle.getString("fromWhere", "unknown");
                            msiLocation.from = bundle.getString("from", "unknown");
                            msiLocation.indoorScore = bundle.getDouble("indoorscore");
                            msiLocation.wifiInfo = bundle.getParcelableArrayList("wifiInfo");
                            // indoortype 1 maps to indoor and 0 to outdoor. A missing key, read as
                            // -1, gives unknown, and any other value keeps the indoorType already
                            // on the object.
                            int indoortype = bundle.getInt("indoortype", -1);
                            if (indoortype != -1) {
                                switch (indoortype) {
                                    case 1:
                                        fromV = "indoor";
                                        break;
                                    case 0:
                                        fromV = "outdoor";
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                fromV = "unknown";
                            }
                            msiLocation.indoorType = fromV;
                        }
                    }
                }
                locationResult.onResult(status, msiLocation, errMsg);
            } else {
                // Without a location, as in every failure, the callback gets only the status and
                // the message.
                callback.onResult(status, null, errMsg);
            }

        } else {
            MsiLog.e("MTLocationLoader iLocation is null");
        }
    }

    /**
     * 持有定位生命周期对象
     */
    public static final class LifecycleHolder implements com.meituan.android.privacy.locate.lifecycle.b_2 {
        /**
         * Written only by a, and read by stop in the outer class.
         */
        public com.meituan.android.privacy.locate.lifecycle.c_2 lifecycle;

        @Override
        public final void a(@NonNull com.meituan.android.privacy.locate.lifecycle.c_2 l) {
            this.lifecycle = l;
        }
    }
}
