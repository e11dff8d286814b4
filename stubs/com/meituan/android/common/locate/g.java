package com.meituan.android.common.locate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.loader.LocateOptionsImpl;

/**
 * Stand-in for the maker's locate SDK loader factory: makes a Loader that gets a fix from
 * android.location.LocationManager (network or GPS), falls back to the client's last fix, and
 * delivers null when no fix arrives within "locationTimeout" ms (default 60000) or location is
 * not permitted.
 */
public final class g {
    public final MasterLocator client;

    public g(MasterLocator client) {
        this.client = client;
    }

    /** type: 1 a single fix, any other value keeps delivering fixes until the loader stops. */
    public Loader<MtLocation> d(Context context, int type, LocateOptionsImpl options) {
        if (context == null) return null;
        long timeout = 60000L;
        if (options != null) {
            try {
                String t = options.getOption("locationTimeout");
                if (t != null) timeout = Long.parseLong(t);
            } catch (NumberFormatException ignored) {
                // keep the default
            }
        }
        return new SystemLocationLoader(context, client, type == 1, timeout);
    }

    static final class SystemLocationLoader extends Loader<MtLocation> implements LocationListener {
        final MasterLocator client;
        final boolean once;
        final long timeout;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                stopUpdates();
                MtLocation last = client != null ? client.getLastMtLocation() : null;
                deliverResult(last);
            }
        };
        boolean listening;

        SystemLocationLoader(Context context, MasterLocator client, boolean once, long timeout) {
            super(context);
            this.client = client;
            this.once = once;
            this.timeout = timeout;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onForceLoad() {
            Context ctx = getContext();
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            boolean fine = ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (lm == null || !(fine || coarse)) {
                deliverResult(null);
                return;
            }
            stopUpdates();
            try {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (!lm.isProviderEnabled(provider)) continue;
                    if (LocationManager.GPS_PROVIDER.equals(provider) && !fine) continue;
                    lm.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException e) {
                listening = false;
            }
            if (!listening) {
                deliverResult(client != null ? client.getLastMtLocation() : null);
                return;
            }
            handler.postDelayed(timeoutTask, timeout);
        }

        @Override
        protected void onStopLoading() {
            stopUpdates();
        }

        @Override
        protected void onReset() {
            stopUpdates();
        }

        void stopUpdates() {
            handler.removeCallbacks(timeoutTask);
            if (!listening) return;
            listening = false;
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) lm.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (once) stopUpdates();
            MtLocation result = new MtLocation(location);
            result.setFrom(location.getProvider());
            deliverResult(result);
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
    }
}
