/*
 * Converts the gyroscope reading held in a shared GyroscopeState into an onGyroscopeChange event
 * sent through the MsiContext, and holds it back while the state is disabled or any value is NaN.
 */
package com.meituan.msi.api.gyroscope;

import com.meituan.msi.api.device.DeviceSensorObserver;
import com.meituan.msi.bean.MsiContext;

public final class GyroscopeChangeDispatcher implements DeviceSensorObserver.SensorCallback {

    public final GyroscopeApi.GyroscopeState state;
    public final MsiContext context;

    public GyroscopeChangeDispatcher(GyroscopeApi.GyroscopeState state, MsiContext context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public final boolean dispatchEvent() {
        if (!state.enabled) {
            return false;
        }
        float[] values = state.values;
        for (float v : values) {
            if (Float.isNaN(v)) {
                return false;
            }
        }
        GyroscopeChangeEvent changeEvent = new GyroscopeChangeEvent();
        // Assumes values has at least three entries, taken in order as x, y and z.
        changeEvent.x = state.values[0];
        changeEvent.y = state.values[1];
        changeEvent.z = state.values[2];
        context.dispatchEvent(null, "onGyroscopeChange", changeEvent, null);
        return true;
    }
}
