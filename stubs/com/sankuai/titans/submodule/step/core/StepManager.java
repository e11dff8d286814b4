/**
 * Stand-in for the maker's web container step module: its two jobs. The permission check asks
 * whether the app may read physical activity (544 when not); the step count reads the device's
 * step counter once and answers today's steps: the counter counts since boot, so the first reading
 * of each day is kept (SharedPreferences "titans_step") and subtracted.
 */
package com.sankuai.titans.submodule.step.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.meituan.android.base.util.DateTimeUtils;
import com.sankuai.titans.submodule.step.core.params.GetStepCountParam;
import com.sankuai.titans.submodule.step.core.params.RequestPermissionParam;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StepManager {
    public static final int ERROR_NO_PERMISSION = 544;
    public static final int ERROR_NO_SENSOR = 545;
    public static final int ERROR_NO_READING = 546;
    private static final long READ_TIMEOUT_MS = 5000L;
    private static final StepManager INSTANCE = new StepManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StepManager() {
    }

    public static StepManager getInstance() {
        return INSTANCE;
    }

    public AbsStepCountTask<RequestPermissionParam, IStepPermissionCallback> getStepCountPermissionTask() {
        return new AbsStepCountTask<RequestPermissionParam, IStepPermissionCallback>() {
            @Override
            public void exec(Activity activity, RequestPermissionParam param, IStepPermissionCallback callback) {
                if (activity == null) {
                    callback.onFail(ERROR_NO_PERMISSION, "no page to check the permission for");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACTIVITY_RECOGNITION)
                        == PackageManager.PERMISSION_GRANTED) {
                    callback.onSuccess();
                } else {
                    callback.onFail(ERROR_NO_PERMISSION, "ACTIVITY_RECOGNITION not granted");
                }
            }
        };
    }

    public AbsStepCountTask<GetStepCountParam, IStepCountCallback> getStepCountTask() {
        return new AbsStepCountTask<GetStepCountParam, IStepCountCallback>() {
            @Override
            public void exec(Activity activity, GetStepCountParam param, IStepCountCallback callback) {
                Context context = activity.getApplicationContext();
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (sensor == null) {
                    callback.onFail(ERROR_NO_SENSOR, "no step counter on this device");
                    return;
                }
                AtomicBoolean answered = new AtomicBoolean();
                SensorEventListener listener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        if (answered.compareAndSet(false, true)) {
                            sensorManager.unregisterListener(this);
                            int steps = todaySteps(context, (int) event.values[0]);
                            MAIN.post(() -> callback.onSuccess(steps));
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor s, int accuracy) {
                    }
                };
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                MAIN.postDelayed(() -> {
                    if (answered.compareAndSet(false, true)) {
                        sensorManager.unregisterListener(listener);
                        callback.onFail(ERROR_NO_READING, "the step counter gave no reading");
                    }
                }, READ_TIMEOUT_MS);
            }
        };
    }

    /** Steps since the day's first reading; a counter below it (the device restarted) counts from 0. */
    static synchronized int todaySteps(Context context, int sinceBoot) {
        SharedPreferences prefs = context.getSharedPreferences("titans_step", Context.MODE_PRIVATE);
        long today = DateTimeUtils.getBeginingTimeOfTheDay(System.currentTimeMillis());
        int base = prefs.getInt("base", 0);
        if (prefs.getLong("day", 0L) != today) {
            base = sinceBoot;
            prefs.edit().putLong("day", today).putInt("base", base).apply();
        } else if (sinceBoot < base) {
            base = 0;
            prefs.edit().putInt("base", base).apply();
        }
        return sinceBoot - base;
    }
}
