/*
 * Locator callback that also manages MtLocationInfo listeners, with keepLast and immediate flags,
 * and exposes the last fix and a forced request.
 */
package com.meituan.android.common.locate;

public interface MasterLocator extends Locator.LocationListener2 {

    void addListener(final MtLocationInfo.MtLocationInfoListener mtLocationInfoListener, boolean keepLast);
    void addListener(final MtLocationInfo.MtLocationInfoListener mtLocationInfoListener, boolean immediate, boolean keepLast);
    void removeListener(final MtLocationInfo.MtLocationInfoListener mtLocationInfoListener);

    MtLocation getLastMtLocation();

    void forceRequest();
}
