/*
 * Runs a network lookup for one location copy on a background thread; the result is cached by
 * requestGeoWithNet.
 */
package com.meituan.android.common.locate.geo;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;

public final class RecoupTask implements Runnable {
    public final MtLocation location;

    public RecoupTask(MtLocation location) {
        this.location = location;
    }

    @Override
    public final void run() {
        GeoRequester.getInstance().requestGeoWithNet(this.location, new Bundle());
    }
}
