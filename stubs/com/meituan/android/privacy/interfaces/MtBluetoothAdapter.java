/**
 * Stand-in for the maker's privacy SDK: a BluetoothAdapter wrapper that answers "off"/false where
 * the system refuses the call.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class MtBluetoothAdapter {
    private final BluetoothAdapter adapter;
    public final String token;

    public MtBluetoothAdapter(BluetoothAdapter adapter, String token) {
        this.adapter = adapter;
        this.token = token;
    }

    public boolean isEnabled() {
        try {
            return adapter != null && adapter.isEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    public boolean startDiscovery() {
        try {
            return adapter != null && adapter.startDiscovery();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    public boolean cancelDiscovery() {
        try {
            return adapter != null && adapter.cancelDiscovery();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    public int getProfileConnectionState(int profile) {
        try {
            return adapter == null ? BluetoothProfile.STATE_DISCONNECTED : adapter.getProfileConnectionState(profile);
        } catch (RuntimeException e) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    public boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        try {
            return adapter != null && adapter.getProfileProxy(context, listener, profile);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Releases a profile proxy handed out by getProfileProxy. */
    public void closeProfileProxy(int profile, BluetoothProfile proxy) {
        try {
            if (adapter != null) {
                adapter.closeProfileProxy(profile, proxy);
            }
        } catch (RuntimeException e) {
            // the system refused; nothing to release
        }
    }
}
