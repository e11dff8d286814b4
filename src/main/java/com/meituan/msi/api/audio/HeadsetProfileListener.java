/*
 * Receives the outcome of the Bluetooth profile proxy request started by HeadsetApi and turns it
 * into one answer on the stored MsiContext. When the headset or A2DP service connects, it cancels
 * the pending timeout task, picks the active device, reports its name and closes the proxy. When
 * that service disconnects, it cancels the timeout and reports an error. Other profiles are
 * ignored.
 */
package com.meituan.msi.api.audio;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.lang.reflect.Method;
import java.util.List;

public final class HeadsetProfileListener implements BluetoothProfile.ServiceListener {

    /**
     * handler and timeoutTask must be the very instances used to post the timeout, or
     * removeCallbacks would not cancel it.
     */
    public final Handler handler;
    public final Runnable timeoutTask;
    public final MsiContext context;
    public final MtBluetoothAdapter adapter;

    public HeadsetProfileListener(Handler handler, Runnable timeoutTask, MsiContext context, MtBluetoothAdapter adapter) {
        this.handler = handler;
        this.timeoutTask = timeoutTask;
        this.context = context;
        this.adapter = adapter;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothHeadset.HEADSET || profile == BluetoothA2dp.A2DP) {
            //蓝牙耳机服务连接成功，去掉超时任务
            handler.removeCallbacks(timeoutTask);
            // A device is looked up only when the proxy lists at least one connected device; a
            // null or empty list yields isConnected false.
            List<BluetoothDevice> list = proxy.getConnectedDevices();
            BluetoothDevice device = null;
            if (list != null && list.size() > 0) {
                try {
                    Class<?> cls = null;
                    if (profile == BluetoothHeadset.HEADSET) {
                        cls = Class.forName("android.bluetooth.BluetoothHeadset");
                    }
                    if (profile == BluetoothA2dp.A2DP) {
                        cls = Class.forName("android.bluetooth.BluetoothA2dp");
                    }
                    if (cls != null) {
                        //通过反射获取 当前活跃的蓝牙设备
                        Method method = cls.getMethod("getActiveDevice");
                        device = (BluetoothDevice) method.invoke(proxy);
                    }
                } catch (Exception e) {
                    //反射失败时取第一个已连接设备
                    device = list.get(0);
                }
            }
            GetHeadsetResponse response = new GetHeadsetResponse();
            if (device == null) {
                response.isConnected = false;
                response.deviceName = "";
            } else {
                response.isConnected = true;
                response.deviceName = device.getName();
            }
            context.onSuccess(response);
            // The proxy is closed only after the response is sent, releasing the binding made by
            // getProfileProxy.
            adapter.closeProfileProxy(profile, proxy);
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothHeadset.HEADSET || profile == BluetoothA2dp.A2DP) {
            //蓝牙耳机服务断开连接
            handler.removeCallbacks(timeoutTask);
            String message = "bluetooth service disconnected";
            // Error code 10003 here keeps a disconnect apart from the 10002 timeout error.
            context.onError(message, MsiErrors.runtimeError(10003));
        }
    }

}
