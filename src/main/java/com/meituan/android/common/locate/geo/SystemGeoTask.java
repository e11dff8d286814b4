/*
 * Performs the blocking platform Geocoder lookup off the caller's thread. It fills a
 * GeoAddressResult shared with getReGeoInfoFromSystem and releases the latch that method waits on.
 */
package com.meituan.android.common.locate.geo;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.GeoAddressResult;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class SystemGeoTask implements Runnable {
    public final MtLocation location;
    public final GeoAddressResult result;
    public final long startTime;
    public final CountDownLatch latch;

    public SystemGeoTask(MtLocation mtLocation, GeoAddressResult sGeoAddressResult, long startTime, CountDownLatch countDownLatch) {
        this.location = mtLocation;
        this.result = sGeoAddressResult;
        this.startTime = startTime;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        try {
            LogUtils.log("zjd_geocoder:start");
            GeoRequester.geocodeLocation(this.location, this.result);
            LogUtils.log("zjd_geocoder:end " + (System.currentTimeMillis() - this.startTime));
            // The count-down comes only after geocodeLocation returns, so a caller woken by it
            // reads the result already filled in.
            this.latch.countDown();
        } catch (IOException e) {
            this.result.geocoded = false;
        }
    }
}
