package com.meituan.android.common.locate.locator;

import android.content.Context;

import com.meituan.android.common.locate.Locator;

/** Stand-in for the maker's network (server) locator: its server can't be reached, so a request ends with no result; it keeps the locating flag and the listener. */
public final class GearsLocator implements Locator {
    public final Context context;
    volatile LocationListener2 listener;
    volatile boolean locating;

    public GearsLocator(Context context) {
        this.context = context;
    }

    public static void setLocating(GearsLocator locator, boolean locating) {
        locator.locating = locating;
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
        // no server: the request ends at once without a location
        locating = false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        locating = false;
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }
}
