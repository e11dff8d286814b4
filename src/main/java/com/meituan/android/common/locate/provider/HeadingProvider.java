/*
 * Adds a compass heading to locations as a HeadingAppender. While started, a SensorHelper listener
 * keeps the latest accelerometer and magnetometer readings. addHeadingToLocation turns them into a
 * rotation matrix and an orientation, and stores the azimuth in degrees in the location's extras
 * under "heading".
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.sensor.SensorHelper;
import com.meituan.android.common.locate.util.HeadingAppender;
import com.ztuni.impl.AppContextProvider;

public final class HeadingProvider extends HeadingAppender {

    public static HeadingProvider instance;

    public float[] gravity;

    public float[] geomagnetic;

    public float[] rotationMatrix = new float[16];

    public float[] orientation = new float[3];

    private HeadingProvider() {
    }

    public static synchronized HeadingProvider getInstance() {
        if (instance == null) {
            instance = new HeadingProvider();
        }
        return instance;
    }

    /**
     * Creates and attaches an extras bundle when the location has none. If a reading is missing or
     * getRotationMatrix fails, orientation keeps its previous values, so the heading is the last
     * one computed, or 0 before any. Example: an azimuth of 1.5708 rad gives 1.5708 * 180 / π ≈
     * 90.0.
     */
    public final void addHeadingToLocation(MtLocation location) {

        Bundle extras = location.getExtras();

        if (extras == null) {
            extras = new Bundle();
            location.setExtras(extras);
        }
        float newHeading = 0;
        synchronized (this) {
            if (gravity != null && geomagnetic != null) {
                // rotationMatrix has 16 entries, which getRotationMatrix fills as a 4x4 matrix and
                // getOrientation also accepts.
                if(SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)){
                    SensorManager.getOrientation(rotationMatrix, orientation);
                }
            }
            if (orientation != null) {
                newHeading = (float) (orientation[0] * 180.0f / Math.PI);
            }
        }
        extras.putFloat("heading", newHeading);
    }

    @Override
    public final String getName() {
        return "GearsHeadingForceAppender ";
    }

    @Override
    public final void start() {
        // Registers the sensorListener field, so stop can remove that same object.
        Context context = AppContextProvider.getContext();
        SensorHelper.getInstance(context).registerListener(sensorListener);
    }

    @Override
    public final void stop() {
        Context context = AppContextProvider.getContext();
        SensorHelper.getInstance(context).unregisterListener(sensorListener);
    }

    public SensorHelper.SensorListener sensorListener = new SensorHelper.SensorListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null) {
                return;
            }
            // 重力加速度 Sensor.TYPE_ACCELEROMETER
            if (event.sensor.getType() == 1) {
                // Copies the values so the stored array does not change with the event object.
                gravity = event.values.clone();
                // 地磁强度传感器 Sensor.TYPE_MAGNETIC_FIELD
            } else if (event.sensor.getType() == 2) {
                geomagnetic = event.values.clone();
            }
        }

        @Override
        public int getSensorMask() {
            return 17;
        }

        @Override
        public long getSamplingInterval() {
            return 0L;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

}
