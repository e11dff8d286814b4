package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.common.locate.MtLocation;

/**
 * Stand-in for the maker's locate SDK GPS locator: runs GPS updates of the device's LocationManager and hands each
 * fix to its listener. Message 2 on its handler asks for a fix at once.
 */
public final class Locator implements com.meituan.android.common.locate.Locator, LocationListener {
    public static volatile Locator instance;

    public final Handler handler;
    final Context context;
    volatile LocationListener2 listener;
    volatile boolean running;
    long minTime = 1000L;

    private Locator(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) forceRequest();
            }
        };
    }

    /** The locator, made on the first call with a context; null while none was made. */
    public static Locator getLocator(Context context) {
        if (instance == null && context != null) {
            synchronized (Locator.class) {
                if (instance == null) {
                    instance = new Locator(context);
                    LocatorManager.getInstance().locator = instance;
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setLocationListener(LocationListener2 locationListener) {
        this.listener = locationListener;
    }

    @Override
    public void forceRequest() {
        LocationManager lm = manager();
        if (lm == null || !permitted()) return;
        try {
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException ignored) {
            // no GPS provider or no permission
        }
    }

    @Override
    public void start() {
        startGps();
    }

    @Override
    public void stop() {
        stopGps();
    }

    @Override
    public void release() {
        stopGps();
        listener = null;
    }

    public synchronized void startGps() {
        LocationManager lm = manager();
        if (running || lm == null || !permitted()) return;
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0f, this, Looper.getMainLooper());
            running = true;
        } catch (SecurityException | IllegalArgumentException ignored) {
            // no GPS provider or no permission
        }
    }

    public synchronized void stopGps() {
        LocationManager lm = manager();
        if (lm != null) lm.removeUpdates(this);
        running = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationListener2 l = listener;
        if (l == null || location == null) return;
        MtLocation fix = new MtLocation(location);
        fix.setFrom(location.getProvider());
        l.onLocationGot(fix);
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
        return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
