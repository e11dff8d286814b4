/*
 * Answers whether a headset is connected and gives its name. The check covers a wired headset, a
 * Bluetooth headset, or both, chosen by the request's deviceType. A wired check answers at once
 * through AudioManager. A Bluetooth check first reads the adapter's profile states. It then posts
 * a HeadsetTimeoutTask on the main looper and binds a profile proxy with a HeadsetProfileListener.
 * The listener cancels that task and answers once the proxy service connects; if it never does,
 * the task reports a timeout.
 */
package com.meituan.msi.api.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class HeadsetApi implements IMsiApi {

    /**
     * HEADSET is checked before A2DP, so a device connected on both is queried through the headset
     * profile.
     */
    public final void queryBluetoothHeadset(final MsiContext msiContext, final Context context, final MtBluetoothAdapter bluetoothAdapter, int timeOut) {
        boolean connectedHeadset = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        boolean connectedA2dp = bluetoothAdapter.getProfileConnectionState(BluetoothA2dp.A2DP) == BluetoothProfile.STATE_CONNECTED;
        // The listener gets this same handler and task instance, which it needs to cancel the
        // pending timeout with removeCallbacks.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = new HeadsetTimeoutTask(msiContext);
        HeadsetProfileListener listener = new HeadsetProfileListener(handler, task, msiContext, bluetoothAdapter);
        if (connectedHeadset) {
            // The timeout is posted before the proxy is requested, so a service that never
            // connects still ends in an error after timeOut milliseconds.
            handler.postDelayed(task, timeOut);
            bluetoothAdapter.getProfileProxy(context, listener, BluetoothHeadset.HEADSET);
        } else if (connectedA2dp) {
            handler.postDelayed(task, timeOut);
            bluetoothAdapter.getProfileProxy(context, listener, BluetoothA2dp.A2DP);
        } else {
            //没有已连接耳机
            GetHeadsetResponse response = new GetHeadsetResponse();
            response.isConnected = false;
            response.deviceName = "";
            msiContext.onSuccess(response);
        }
    }

    /**
     * deviceType 2 checks only the wired headset, 1 checks only Bluetooth, and any other value
     * checks wired first and falls back to Bluetooth.
     */
    @MsiApiMethod(name = "getHeadsetStatus", request = GetHeadsetRequest.class, response = GetHeadsetResponse.class)
    public void getHeadsetStatus(GetHeadsetRequest request, final MsiContext msiContext) {
        if (request == null) {
            msiContext.onError("param is null", MsiErrors.requestError(29999));
            return;
        }
        // The activity serves as the Context for AudioManager and for binding the Bluetooth
        // profile proxy.
        Context context = msiContext.getActivity();
        if (context == null) {
            msiContext.onError("activity is null", MsiErrors.runtimeError(58999));
            return;
        }

        // deviceType 2：有线耳机
        if (request.deviceType == 2) {
            boolean wiredHeadsetOn = false;
            // If no AudioManager comes back, the wired headset is reported as not connected rather
            // than as an error.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                wiredHeadsetOn = audioManager.isWiredHeadsetOn();
            }
            GetHeadsetResponse response = new GetHeadsetResponse();
            response.isConnected = wiredHeadsetOn;
            response.deviceName = "Wired Headset";
            msiContext.onSuccess(response);
        } else {
            // A missing _mt or sceneToken falls back to an empty token for
            // Privacy.createBluetoothAdapter.
            String sceneToken = request._mt != null && request._mt.sceneToken != null ? request._mt.sceneToken : "";
            MtBluetoothAdapter bluetoothAdapter = Privacy.createBluetoothAdapter(sceneToken);
            // For any deviceType other than 2, this check runs before the wired check, so with
            // Bluetooth off the call fails even when a wired headset is plugged in.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                msiContext.onError("bluetooth adapter is not available", MsiErrors.runtimeError(59995));
                return;
            }

            // bluetoothTimeout is in seconds and becomes milliseconds: 3 gives 3000, while zero or
            // a negative value gives 5000.
            int timeout = request.bluetoothTimeout > 0 ? request.bluetoothTimeout * 1000 : 5000;
            // deviceType 1：蓝牙耳机
            if (request.deviceType == 1) {
                queryBluetoothHeadset(msiContext, context, bluetoothAdapter, timeout);
            } else {
                boolean wiredHeadsetOn = false;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    wiredHeadsetOn = audioManager.isWiredHeadsetOn();
                }
                // A plugged-in wired headset takes priority, so Bluetooth is only queried when
                // none is found.
                if (wiredHeadsetOn) {
                    GetHeadsetResponse response = new GetHeadsetResponse();
                    response.isConnected = true;
                    response.deviceName = "Wired Headset";
                    msiContext.onSuccess(response);
                } else {
                    queryBluetoothHeadset(msiContext, context, bluetoothAdapter, timeout);
                }
            }
        }
    }
}
