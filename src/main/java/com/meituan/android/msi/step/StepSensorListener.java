/*
 * Listens to the step counter sensor for one scene token and turns each reading into a
 * userStepCountChangeEvent relative to the first reading seen. StepApi creates it and registers it
 * with the handler field, so events arrive on that looper. On stop, StepApi unregisters it and
 * quits the looper.
 */
package com.meituan.android.msi.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.ThreadUtils;

public final class StepSensorListener implements SensorEventListener {
    public final MsiContext context;
    public final EventDispatcher dispatcher;
    public final MtSensorManager sensorManager;
    public volatile boolean started = false;
    public Sensor sensor;
    public Looper looper;
    public Handler handler;
    /**
     * Set by the first nonzero reading; StepApi resets it to 0 on each start.
     */
    public int baseStep = 0;

    public StepSensorListener(String sceneToken, MsiContext context) {
        sensorManager = Privacy.createSensorManager(MsiGlobals.appContext, sceneToken);
        this.context = context;
        this.dispatcher = context.getEventDispatcher();
        ((ThreadUtils.SerialExecutor) null).executeSerially(new Runnable() {
            @Override
            public void run() {
                // Prepares a looper on the thread that runs this task and publishes looper and
                // handler, which StepApi later uses to receive sensor events and to stop.
                Looper.prepare();
                looper = Looper.myLooper();
                handler = new Handler(looper);
                Looper.loop();
            }
        });

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null || sensorEvent.sensor == null) {
            return;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            UserStepCountChangeInfo info = new UserStepCountChangeInfo();
            info.timestamp = System.currentTimeMillis();
            // The counter is cumulative, and the float is truncated to int. Readings of 5000 then
            // 5012 report 0 then 12; a raw 0 leaves the base unset.
            int stepCount = (int) sensorEvent.values[0];
            if (this.baseStep == 0) {
                this.baseStep = stepCount;
            }
            info.step = stepCount - this.baseStep;
            dispatcher.dispatchEvent("userStepCountChangeEvent", info);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        //ignore
    }
}
