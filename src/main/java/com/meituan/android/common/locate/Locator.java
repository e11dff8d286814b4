/*
 * Lifecycle contract for a location source, which reports fixes to the listener set through
 * setLocationListener.
 */
package com.meituan.android.common.locate;

public interface Locator {

    void initialize();

    void setLocationListener(LocationListener2 locationListener);

    void forceRequest();

    void start();

    void stop();

    void release();

    interface LocationListener2 {
        void onLocationGot(MtLocation location);
    }
}
