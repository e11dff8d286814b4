/** Stand-in for the maker's gyroscope API: start/stop send the device's gyroscope to the page as onGyroscopeChange events. */
package com.meituan.msi.api.gyroscope;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.api.device.DeviceSensorObserver;
import com.meituan.msi.bean.MsiContext;

public class GyroscopeApi implements IMsiApi {
    /** The latest values; enabled while the sensor runs. */
    public static class GyroscopeState {
        public volatile boolean enabled;
        public final float[] values = {Float.NaN, Float.NaN, Float.NaN};
    }

    private final GyroscopeState state = new GyroscopeState();
    private DeviceSensorObserver observer;

    @MsiApiMethod(name = "startGyroscope")
    public void startGyroscope(MsiContext context) {
        if (observer == null) {
            observer = new DeviceSensorObserver(context.getContext(), Sensor.TYPE_GYROSCOPE, state.values,
                    new GyroscopeChangeDispatcher(state, context));
        }
        if (!observer.start(SensorManager.SENSOR_DELAY_UI)) {
            observer = null;
            context.onError(500, "gyroscope is not available", MsiErrors.apiError(20001));
            return;
        }
        state.enabled = true;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopGyroscope")
    public void stopGyroscope(MsiContext context) {
        state.enabled = false;
        if (observer != null) {
            observer.stop();
            observer = null;
        }
        context.onSuccess(null);
    }
}
