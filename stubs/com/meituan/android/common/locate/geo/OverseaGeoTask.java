package com.meituan.android.common.locate.geo;

import android.location.Address;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/** Stand-in for the maker's locate SDK overseas lookup: asks the geocoder for the location's address, fills the extras and releases the waiting caller. */
public final class OverseaGeoTask implements Runnable {
    private final GeoCoder geoCoder;
    private final MtLocation location;
    private final boolean[] success;
    private final Bundle extras;
    private final long startTime;
    private final CountDownLatch latch;

    public OverseaGeoTask(GeoCoder geoCoder, MtLocation location, boolean[] success, Bundle extras, long startTime, CountDownLatch latch) {
        this.geoCoder = geoCoder;
        this.location = location;
        this.success = success;
        this.extras = extras;
        this.startTime = startTime;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Address address = geoCoder.geocode(location);
            success[0] = address != null;
            if (address != null && extras != null) {
                extras.putString("country", address.getCountryName() == null ? "" : address.getCountryName());
                extras.putString("province", address.getAdminArea() == null ? "" : address.getAdminArea());
                extras.putString("city", address.getLocality() == null ? "" : address.getLocality());
                extras.putString("district", address.getSubLocality() == null ? "" : address.getSubLocality());
                extras.putString("detail", address.getThoroughfare() == null ? "" : address.getThoroughfare());
                extras.putString("address", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
                extras.putLong("geotime", System.currentTimeMillis() - startTime);
            }
        } catch (IOException | RuntimeException e) {
            success[0] = false;
        } finally {
            latch.countDown();
        }
    }
}
