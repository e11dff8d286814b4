/** Stand-in for the maker's privacy SDK: a SensorManager wrapper. */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class MtSensorManager {
    private final SensorManager manager;
    public final String token;

    public MtSensorManager(SensorManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    static MtSensorManager create(Context context, String token) {
        SensorManager sm = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm == null ? null : new MtSensorManager(sm, token);
    }

    public Sensor getDefaultSensor(int type) {
        return manager.getDefaultSensor(type);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        return sensor != null && manager.registerListener(listener, sensor, samplingPeriodUs, handler);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        return sensor != null && manager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        manager.unregisterListener(listener, sensor);
    }

    public void unregisterListener(SensorEventListener listener) {
        manager.unregisterListener(listener);
    }
}
