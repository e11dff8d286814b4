/*
 * Creates an MtSensorManager for a given scene through Privacy.createSensorManager.
 */
package com.sankuai.meituan.mapfoundation.sensor;

import android.content.Context;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;

public final class SensorHolder {

    public SensorHolder(Context context, String scene) {
        if (context == null) {
            return;
        }
        sensorManager = Privacy.createSensorManager(context, scene);
        if (sensorManager == null) {
            context.toString();
        }

    }

    /**
     * Stays null when the constructor gets a null context or when creation returns null, so
     * callers must check it.
     */
    public MtSensorManager sensorManager;

}
