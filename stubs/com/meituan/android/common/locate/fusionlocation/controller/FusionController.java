/** Stand-in for the maker's locate SDK fusion controller: opens and closes the GNSS status listener that feeds FeatureCache. */
package com.meituan.android.common.locate.fusionlocation.controller;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.fusionlocation.featues.FeatureCache;
import com.meituan.android.common.locate.util.LogUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.HashMap;

public final class FusionController {
    private static final FusionController INSTANCE = new FusionController();

    public volatile boolean gnssListenerOpen;
    /** Whether the filter judges GPS points by satellite features; off, as no config names a value for it. */
    public volatile boolean satelliteEnabled;
    private GnssStatus.Callback callback;

    private FusionController() {
    }

    public static FusionController getInstance() {
        return INSTANCE;
    }

    public synchronized void setGpsListenerState(boolean open) {
        Context context = AppContextProvider.getContext();
        LocationManager manager = context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null && open && callback == null) {
                callback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        int usedGps = 0;
                        for (int i = 0; i < status.getSatelliteCount(); i++) {
                            if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_GPS && status.usedInFix(i)) {
                                usedGps++;
                            }
                        }
                        HashMap<String, Object> features = new HashMap<>();
                        features.put("totalSateCount", status.getSatelliteCount());
                        features.put("usedGpsSateCount", usedGps);
                        features.put("gnssStatusTimeStamp", System.currentTimeMillis());
                        FeatureCache.putFeatures(features);
                    }
                };
                manager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
            } else if (manager != null && !open && callback != null) {
                manager.unregisterGnssStatusCallback(callback);
                callback = null;
            }
        } catch (SecurityException e) {
            // No location permission: the listener stays off and no satellite features arrive.
            LogUtils.log(e);
            callback = null;
        }
        gnssListenerOpen = open;
    }
}
