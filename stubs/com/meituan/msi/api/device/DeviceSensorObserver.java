/** Stand-in for the maker's sensor observer: listens to one device sensor, keeps its latest values in the caller's array and asks the callback to send them on each change. */
package com.meituan.msi.api.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceSensorObserver implements SensorEventListener {
    /** Sends the latest values to the page; false when there is nothing to send yet. */
    public interface SensorCallback {
        boolean dispatchEvent();
    }

    private final SensorManager sensorManager;
    private final int sensorType;
    private final float[] values;
    private final SensorCallback callback;
    private boolean started;

    public DeviceSensorObserver(Context context, int sensorType, float[] values, SensorCallback callback) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;
        this.values = values;
        this.callback = callback;
    }

    /** False when the device has no such sensor. */
    public boolean start(int rate) {
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(sensorType) : null;
        if (sensor == null) {
            return false;
        }
        started = sensorManager.registerListener(this, sensor, rate);
        return started;
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        System.arraycopy(event.values, 0, values, 0, Math.min(values.length, event.values.length));
        callback.dispatchEvent();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
