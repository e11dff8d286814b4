package com.meituan.android.common.locate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the maker's locate SDK factory: the master locator it makes takes its fixes from
 * android.location.LocationManager (no network locating service is reachable). It keeps the last
 * fix and hands each new one, on the main thread, to its listeners.
 */
public final class MasterLocatorFactoryImpl implements MasterLocatorFactory {
    static volatile MasterLocator lastCreated;

    /** The master locator made last; null while none was made. */
    public static MasterLocator getMasterLocator() {
        return lastCreated;
    }

    @Override
    public MasterLocator createMasterLocator(Context context, com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory,
                                             String busCode, int id) {
        return lastCreated = new SystemMasterLocator(context);
    }

    @Override
    public MasterLocator createMasterLocator(Context context, OkHttpClient client, String busCode, int id) {
        return lastCreated = new SystemMasterLocator(context);
    }

    static final class SystemMasterLocator implements MasterLocator, LocationListener {
        final Context context;
        final Handler main = new Handler(Looper.getMainLooper());
        final CopyOnWriteArrayList<MtLocationInfo.MtLocationInfoListener> listeners = new CopyOnWriteArrayList<>();
        volatile MtLocation last;
        /** The last result set from outside (SetLocationTask), and when locating for it started. */
        volatile MtLocationInfo locationInfo;
        long keepLast;

        SystemMasterLocator(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public void addListener(MtLocationInfo.MtLocationInfoListener listener, boolean keepLast) {
            addListener(listener, true, keepLast);
        }

        /** immediate: a kept last fix is handed over at once; the listener also gets every later fix. */
        @Override
        public void addListener(final MtLocationInfo.MtLocationInfoListener listener, boolean immediate, boolean keepLast) {
            if (listener == null) return;
            listeners.addIfAbsent(listener);
            final MtLocation known = last;
            if (immediate && known != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationGot(new MtLocationInfo(known, true, 0L, SystemClock.elapsedRealtime()));
                    }
                });
            }
            forceRequest();
        }

        @Override
        public void removeListener(MtLocationInfo.MtLocationInfoListener listener) {
            listeners.remove(listener);
        }

        @Override
        public MtLocation getLastMtLocation() {
            if (last == null) {
                LocationManager lm = manager();
                if (lm != null && permitted()) {
                    try {
                        Location best = null;
                        for (String p : lm.getProviders(true)) {
                            Location l = lm.getLastKnownLocation(p);
                            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                        }
                        if (best != null) last = new MtLocation(best);
                    } catch (SecurityException ignored) {
                        // permission withdrawn meanwhile
                    }
                }
            }
            return last;
        }

        /** Asks the enabled providers for one new fix each. */
        @Override
        public void forceRequest() {
            LocationManager lm = manager();
            if (lm == null || !permitted()) return;
            try {
                for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (lm.isProviderEnabled(p)) lm.requestSingleUpdate(p, this, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no such provider or no permission
            }
        }

        @Override
        public void onLocationGot(final MtLocation location) {
            if (location == null) return;
            last = location;
            notifyLocation(new MtLocationInfo(location, false, 0L, SystemClock.elapsedRealtime()));
        }

        /** Hands the result, on the main thread, to every listener. */
        void notifyLocation(final MtLocationInfo info) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (MtLocationInfo.MtLocationInfoListener l : listeners) l.onLocationGot(info);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            MtLocation fix = new MtLocation(location);
            fix.setFrom(location.getProvider());
            onLocationGot(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        LocationManager manager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        boolean permitted() {
            return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
