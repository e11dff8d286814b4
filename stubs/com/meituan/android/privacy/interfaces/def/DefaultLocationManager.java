/** Stand-in for the privacy SDK's location manager wrapper: last-known fixes of the device's LocationManager. */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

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
}
