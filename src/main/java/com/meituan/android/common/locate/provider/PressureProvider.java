/*
 * Collects barometer readings through a SensorHelper listener and keeps them in two places. One is
 * a local list capped at the configured snapshotSize. The other is
 * LocatePointCache.pressureFeatures, trimmed to readings within the configured
 * pressureFeatureDuration. Each entry is a Pair of wall-clock millis and the scaled pressure, and
 * the same Pair object goes into both.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Pair;

import com.meituan.android.common.locate.fusionlocation.LocatePointCache;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.reporter.PressureConfig;
import com.meituan.android.common.locate.sensor.SensorHelper;
import com.ztuni.impl.AppContextProvider;

import java.util.LinkedList;

public final class PressureProvider {


    public final LinkedList pressureSamples = new LinkedList();

    public Context context;

    public PressureProvider(Context context) {
        this.context = context;

    }

    public volatile static PressureProvider instance;

    public boolean pressureEnabled = false;

    public SensorHelper.SensorListener sensorListener = new SensorHelper.SensorListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event == null) {
                return;
            }
            // Only type 6, Sensor.TYPE_PRESSURE, is handled.
            if (event.sensor.getType() != 6) {
                return;
            }

            float pressureValue = event.values[0];
            // Rounds to two decimals and divides by 10 overall: 1013.25 becomes round(101325.0) =
            // 101325, then 101325 / 1000 = 101.325. Results above one million are clamped.
            int roundedPressure = Math.round(pressureValue * 100);
            pressureValue = roundedPressure / 1000.0f;
            if (pressureValue > 1000.0f*1000f) {
                pressureValue = 1000.0f*1000f;
            }

            PressureConfig pressureConfig = PressureConfig.getInstance(context);
            int snapshotSize = pressureConfig.snapshotSize;

            Pair pair = new Pair(System.currentTimeMillis(), pressureValue);
            pressureSamples.add(pair);

            // Drops the oldest samples until the size fits snapshotSize; a size of 0 or less
            // empties the list.
            while (pressureSamples.size() > snapshotSize) {
                pressureSamples.remove(0);
            }

            LocatePointCache pointCache = LocatePointCache.getInstance();
            // Locks on the shared LocatePointCache so this add and trim do not interleave with
            // other code that locks it.
            synchronized (pointCache) {
                try {
                    pointCache.pressureFeatures.add(pair);
                    long duration = FusionLocationConfig.getInstance(AppContextProvider.getContext()).pressureFeatureDuration;
                    // 移除超出保留时长的气压记录
                    do {
                        Pair oldest = (Pair) pointCache.pressureFeatures.get(0);
                        if (System.currentTimeMillis() - (Long) oldest.first <= duration) {
                            break;
                        }
                        pointCache.pressureFeatures.remove(0);
                    } while (pointCache.pressureFeatures.size() > 0);
                } catch (Exception e) {
                    LocateLogger.log("savePressureFeature:" + e.getMessage(), 3);
                }
            }
        }

        @Override
        public int getSensorMask() {
            return 4096;
        }

        @Override
        public long getSamplingInterval() {
            return 500L;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * The context from the first call is kept for the life of the singleton.
     */
    public static PressureProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (PressureProvider.class) {
                if (instance == null) {
                    instance = new PressureProvider(context);
                }
            }
        }
        return instance;
    }
}
