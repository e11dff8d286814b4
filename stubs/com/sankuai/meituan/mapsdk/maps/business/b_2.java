/** Stand-in for the maker's map SDK compass helper (shrinker name kept): c() starts and d() stops reading the device's rotation sensor and reports the bearing to its listener. */
package com.sankuai.meituan.mapsdk.maps.business;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class b_2 implements SensorEventListener {
    private final SensorManager sensorManager;
    private final a listener;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private boolean started;

    public b_2(Context context, String scene, a listener) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /** Starts listening. */
    public void c() {
        if (started || sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Stops listening. */
    public void d() {
        if (!started || sensorManager == null) return;
        sensorManager.unregisterListener(this);
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) return;
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float degrees = (float) Math.toDegrees(orientation[0]);
        listener.onCompassChanged((degrees + 360f) % 360f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (listener != null) listener.onCompassAccuracyChange(accuracy);
    }
}
