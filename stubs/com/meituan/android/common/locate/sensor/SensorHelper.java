package com.meituan.android.common.locate.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's locate SDK sensor hub: registers each listener with the device's SensorManager for the
 * sensors its mask names (bit 0 accelerometer, bit 4 magnetic field, bit 12 pressure, as its callers use them).
 */
public final class SensorHelper {
    private static volatile SensorHelper instance;
    private static final int[][] MASK_TYPES = {
            {1, Sensor.TYPE_ACCELEROMETER}, {1 << 4, Sensor.TYPE_MAGNETIC_FIELD}, {1 << 12, Sensor.TYPE_PRESSURE}};

    private final SensorManager manager;
    private final Map<SensorListener, SensorEventListener> registered = new ConcurrentHashMap<>();

    private SensorHelper(Context context) {
        manager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static SensorHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorHelper.class) {
                if (instance == null) instance = new SensorHelper(context);
            }
        }
        return instance;
    }

    public void registerListener(final SensorListener listener) {
        if (manager == null || listener == null || registered.containsKey(listener)) return;
        SensorEventListener bridge = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                listener.onSensorChanged(event);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        };
        long intervalMs = listener.getSamplingInterval();
        int periodUs = intervalMs > 0 ? (int) (intervalMs * 1000) : SensorManager.SENSOR_DELAY_UI;
        for (int[] maskType : MASK_TYPES) {
            if ((listener.getSensorMask() & maskType[0]) == 0) continue;
            Sensor sensor = manager.getDefaultSensor(maskType[1]);
            if (sensor != null) manager.registerListener(bridge, sensor, periodUs);
        }
        registered.put(listener, bridge);
    }

    public void unregisterListener(SensorListener listener) {
        SensorEventListener bridge = listener == null ? null : registered.remove(listener);
        if (bridge != null && manager != null) manager.unregisterListener(bridge);
    }

    public interface SensorListener {
        void onSensorChanged(SensorEvent event);

        /** Which sensors: see the class comment. */
        int getSensorMask();

        /** Milliseconds between samples; 0 for the default rate. */
        long getSamplingInterval();

        void onAccuracyChanged(Sensor sensor, int accuracy);
    }
}
