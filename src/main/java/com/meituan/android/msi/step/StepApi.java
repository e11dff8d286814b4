/*
 * Serves step-count calls from the MSI layer. A one-off count first runs a permission task, then a
 * count task whose StepCountCallback answers the caller; failures from either path go through
 * reportError. Live updates keep one StepSensorListener per scene token in sensorListeners. Start
 * registers that listener for the step counter sensor; stop removes it, unregisters it and stops
 * its looper, while the listener itself dispatches change events. Start and stop both reject an
 * empty token.
 */
package com.meituan.android.msi.step;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.titans.submodule.step.core.AbsStepCountTask;
import com.sankuai.titans.submodule.step.core.IStepCountCallback;
import com.sankuai.titans.submodule.step.core.IStepPermissionCallback;
import com.sankuai.titans.submodule.step.core.StepManager;
import com.sankuai.titans.submodule.step.core.params.GetStepCountParam;
import com.sankuai.titans.submodule.step.core.params.RequestPermissionParam;

import java.util.HashMap;

public class StepApi implements IMsiApi {
    /**
     * Both tasks are fetched from StepManager on first use and reused for later calls.
     */
    public AbsStepCountTask<RequestPermissionParam, IStepPermissionCallback> permissionTask = null;
    public AbsStepCountTask<GetStepCountParam, IStepCountCallback> stepCountTask = null;
    /**
     * Maps each scene token to its StepSensorListener; every access locks on the map itself.
     */
    public final HashMap sensorListeners = new HashMap<>();

    @MsiApiMethod(name = "getUserStepCount", request = GetStepParam.class, response = GetStepResponse.class)
    public void getUserStepCount(GetStepParam param, final MsiContext context) {
        if (permissionTask == null) {
            permissionTask = StepManager.getInstance().getStepCountPermissionTask();
        }
        // Without _mt the token is empty, and unlike start and stop, this call does not reject it.
        String sceneToken = param._mt != null ? param._mt.sceneToken : "";
        permissionTask.exec(context.getActivity(), new RequestPermissionParam(false, sceneToken), new IStepPermissionCallback() {
            @Override
            public void onSuccess() {
                //负责去获取步数
                if (stepCountTask == null) {
                    stepCountTask = StepManager.getInstance().getStepCountTask();
                }
                try {
                    String sceneToken = param._mt != null ? param._mt.sceneToken : "";
                    GetStepCountParam stepParam = new GetStepCountParam(sceneToken);
                    stepCountTask.exec(context.getActivity(), stepParam, new StepCountCallback(StepApi.this, context));
                } catch (Exception e) {
                    reportError(-1, e.getMessage(), context);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                reportError(errorCode, message, context);
            }
        });
    }

    @MsiApiMethod(name = "startUserStepCountUpdate", request = UserStepCountUpdateParam.class)
    public void startUserStepCountUpdate(UserStepCountUpdateParam param, final MsiContext context) {
        // 开始监听
        String sceneToken = param._mt != null ? param._mt.sceneToken : "";
        if (!checkSceneToken(sceneToken, context)) return;
        StepSensorListener listener;
        // Lookup and insert share one lock, so two calls with the same token get the same
        // listener.
        synchronized (sensorListeners) {
            if (sensorListeners.containsKey(sceneToken)) {
                listener = (StepSensorListener) sensorListeners.get(sceneToken);
            } else {
                listener = new StepSensorListener(sceneToken, context);
                sensorListeners.put(sceneToken, listener);
            }
        }
        // An already started listener is left as it is, and the call still succeeds.
        synchronized (listener) {
            if (!listener.started) {
                if (listener.sensorManager != null) {
                    listener.sensor = listener.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    listener.sensorManager.registerListener(listener, listener.sensor, SensorManager.SENSOR_DELAY_NORMAL, listener.handler);
                    listener.started = true;
                    // Zero makes the next sensor reading the new base, so reported steps restart
                    // from 0.
                    listener.baseStep = 0;
                } else {
                    // The listener stays in the map, so a later start with this token reuses it
                    // and fails the same way.
                    listener.context.onError("sensorManager is null", MsiErrors.createError(59996));
                    return;
                }
            }
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopUserStepCountUpdate", request = UserStepCountUpdateParam.class)
    public void stopUserStepCountUpdate(UserStepCountUpdateParam param, final MsiContext context) {
        // 停止监听
        String sceneToken = param._mt != null ? param._mt.sceneToken : "";
        if (!checkSceneToken(sceneToken, context)) return;
        StepSensorListener listener;
        synchronized (sensorListeners) {
            // Removing first means the next start for this token builds a fresh listener; stop
            // succeeds even when no listener existed.
            listener = (StepSensorListener) sensorListeners.remove(sceneToken);
        }
        if (listener != null) {
            synchronized (listener) {
                if (listener.sensorManager != null) {
                    listener.sensorManager.unregisterListener(listener, listener.sensor);
                    listener.started = false;
                }
                if (listener.looper != null) {
                    // quitSafely lets messages that are already due be handled before the looper
                    // ends.
                    listener.looper.quitSafely();
                    listener.looper = null;
                    listener.handler = null;
                }
            }
        }
        context.onSuccess(null);
    }

    /**
     * Declares the event name and payload type; StepSensorListener sends the events itself through
     * the dispatcher.
     */
    @MsiApiMethod(name = "userStepCountChangeEvent", response = UserStepCountChangeInfo.class, isCallback = true)
    public void onUserStepCountChange(MsiContext context) {
        //dummy
    }

    public final boolean checkSceneToken(String token, MsiContext context) {
        // A null or empty token fails with error 29999 and returns false.
        if (TextUtils.isEmpty(token)) {
            context.onError("token is empty", MsiErrors.createError(29999));
            return false;
        }
        return true;
    }

    public final void reportError(int code, String msg, MsiContext context) {
        String errorMsg = String.format("Step ErrorCode: %d, Msg: %s", code, msg);
        int failCode = 500;
        // Code 544 gives 401 with auth error 59995, -1 gives 500 with 20003, and any other code
        // gives 500 with 20002. For example, reportError(7, "x") yields 500 with "Step ErrorCode:
        // 7, Msg: x".
        if (544 == code) {
            // 判权特定错误码
            failCode = 401;
        }
        context.onFailure(failCode, errorMsg, -1 == code ? MsiErrors.createError(20003)
                : failCode == 401 ? MsiErrors.createAuthError(59995) : MsiErrors.createError(20002));
    }
}
