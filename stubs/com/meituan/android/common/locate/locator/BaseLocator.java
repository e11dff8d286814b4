/** Stand-in for the maker's locate SDK locator base: starts and stops a location source and publishes its locations to the listeners. */
package com.meituan.android.common.locate.locator;

import android.os.Bundle;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.POI;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLocator {
    private final CopyOnWriteArrayList<Locator.LocationListener2> listeners = new CopyOnWriteArrayList<>();

    public abstract void forceRequest();

    /** Returns the locator's type code. */
    public abstract int startLocate();

    public abstract void stopLocate();

    public void addListener(Locator.LocationListener2 listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeListener(Locator.LocationListener2 listener) {
        listeners.remove(listener);
    }

    public int start() {
        return startLocate();
    }

    public void stop() {
        stopLocate();
    }

    public void publishLocation(MtLocation location) {
        for (Locator.LocationListener2 listener : listeners) {
            listener.onLocationGot(location);
        }
    }

    /** The id of the first POI in the extras' "pois", or null. */
    public String getPoi(Bundle extras) {
        if (extras == null) return null;
        extras.setClassLoader(POI.class.getClassLoader());
        ArrayList<POI> pois = extras.getParcelableArrayList("pois");
        if (pois == null || pois.isEmpty() || pois.get(0) == null || pois.get(0).id <= 0) return null;
        return String.valueOf(pois.get(0).id);
    }
}
