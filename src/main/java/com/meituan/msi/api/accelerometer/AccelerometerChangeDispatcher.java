/*
 * Turns each sensor callback into an onAccelerometerChange event carrying the shared sensor state,
 * for the bound MsiContext. The return value tells the observer whether an event was actually
 * sent.
 */
package com.meituan.msi.api.accelerometer;

import com.meituan.msi.api.device.DeviceSensorObserver;
import com.meituan.msi.bean.MsiContext;

/**
 * 加速度（Accelerometer）传感器变化派发
 */
public final class AccelerometerChangeDispatcher implements DeviceSensorObserver.SensorCallback {

    public final AccelerometerApi.SensorState state;
    public final MsiContext context;

    public AccelerometerChangeDispatcher(AccelerometerApi.SensorState state, MsiContext context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public final boolean dispatchEvent() {
        // 等待传感器就绪
        if (!this.state.ready) {
            return false;
        }

        // 当前数据异常
        final float[] values = this.state.values;
        for (float f1 : values) {
            if (Float.isNaN(f1)) {
                return false;
            }
        }

        AccelerometerChangeEvent event = new AccelerometerChangeEvent();
        // Negates each axis and scales it by a tenth, so a raw 9.8 becomes -0.98. Values are read
        // from the same shared array that was checked above.
        event.x = (float) (-this.state.values[0] / 10);
        event.y = (float) (-this.state.values[1] / 10);
        event.z = (float) (-this.state.values[2] / 10);

        context.sendEvent(null, "onAccelerometerChange", event, null);
        return true;
    }
}
