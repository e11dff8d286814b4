/**
 * Stand-in for the maker's privacy-checked location cache (under its shrunk name): hands the
 * last fix that the device's LocationManager holds, asked for under a caller's token.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.singleton.c_2;

public final class h {
    private static final h INSTANCE = new h();

    private h() {
    }

    public static h b() {
        return INSTANCE;
    }

    /** The newest last-known fix of the network or GPS provider, or null (none, or not permitted). */
    public MtLocation c(String token) {
        Context context = c_2.a;
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return best == null ? null : new MtLocation(best);
    }
}
