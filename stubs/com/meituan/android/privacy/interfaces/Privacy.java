/**
 * Stand-in for the maker's privacy SDK facade: hands out the permission guard and the wrappers
 * around privacy-sensitive system services.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.def.permission.PermissionManager;

public final class Privacy {
    private Privacy() {
    }

    public static IPermissionGuard createPermissionGuard() {
        return PermissionManager.getInstance();
    }

    /** Opens camera id (see CameraProvider); throws when the device has no camera. */
    public static CameraPermission createCamera(String token, int id) {
        return CameraProvider.getInstance().openCamera(id);
    }

    public static MtTelephonyManager createTelephonyManager(Context context, String token) {
        return new MtTelephonyManager(context, token);
    }

    /** Null without a context. */
    public static PrivacyContentResolver createContentResolver(Context context, String token) {
        return context == null ? null : new ContentResolverProxy(context, token);
    }

    /** A microphone recorder; the caller asks for the microphone permission before recording. */
    public static com.meituan.android.privacy.interfaces.def.AudioRecordWrapper createAudioRecord(String token,
            int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        return new com.meituan.android.privacy.interfaces.def.AudioRecordWrapper(new android.media.AudioRecord(
                audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes));
    }

    public static com.meituan.android.privacy.interfaces.def.DefaultLocationManager createLocationManager(Context context, String token) {
        return new com.meituan.android.privacy.interfaces.def.DefaultLocationManager(context, token);
    }

    public static MtWifiManager createWifiManager(Context context, String token) {
        return new MtWifiManager(context, token);
    }

    /** Null when the device has no sensor service. */
    public static MtSensorManager createSensorManager(Context context, String token) {
        return MtSensorManager.create(context, token);
    }

    @SuppressWarnings("deprecation")
    public static MtBluetoothAdapter createBluetoothAdapter(String token) {
        return new MtBluetoothAdapter(BluetoothAdapter.getDefaultAdapter(), token);
    }
}
