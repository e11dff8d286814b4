/** Stand-in for the privacy SDK's location manager wrapper: last-known fixes and updates of the device's LocationManager. */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.PrivacyHelper;

public class DefaultLocationManager extends PrivacyHelper {
    private final LocationManager manager;

    public DefaultLocationManager(Context context, String token) {
        manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Null when there is no fix, no permission or no such provider. */
    public Location getLastKnownLocation(String provider) {
        if (manager == null) {
            return null;
        }
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isProviderEnabled(String provider) {
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Does nothing without permission or provider. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (manager == null) return;
        try {
            manager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        } catch (SecurityException | IllegalArgumentException ignored) {
            // no permission or no such provider
        }
    }

    public void removeUpdates(LocationListener listener) {
        if (manager != null) manager.removeUpdates(listener);
    }
}
