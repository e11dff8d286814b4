/** Stand-in for the maker's accelerometer API: start/stop send the device's accelerometer to the page as onAccelerometerChange events. */
package com.meituan.msi.api.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.api.device.DeviceSensorObserver;
import com.meituan.msi.bean.MsiContext;

public class AccelerometerApi implements IMsiApi {
    /** The latest values; ready once the sensor runs. */
    public static class SensorState {
        public volatile boolean ready;
        public final float[] values = {Float.NaN, Float.NaN, Float.NaN};
    }

    private final SensorState state = new SensorState();
    private DeviceSensorObserver observer;

    @MsiApiMethod(name = "startAccelerometer")
    public void startAccelerometer(MsiContext context) {
        if (observer == null) {
            observer = new DeviceSensorObserver(context.getContext(), Sensor.TYPE_ACCELEROMETER, state.values,
                    new AccelerometerChangeDispatcher(state, context));
        }
        if (!observer.start(SensorManager.SENSOR_DELAY_UI)) {
            observer = null;
            context.onError(500, "accelerometer is not available", MsiErrors.apiError(20001));
            return;
        }
        state.ready = true;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopAccelerometer")
    public void stopAccelerometer(MsiContext context) {
        state.ready = false;
        if (observer != null) {
            observer.stop();
            observer = null;
        }
        context.onSuccess(null);
    }
}
