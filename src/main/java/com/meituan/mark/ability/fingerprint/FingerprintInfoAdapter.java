/*
 * Feeds the FingerprintManager created in FingerprintInitTask with device and app data read on
 * every call. Identifiers, channel and push token come from Mark.environment(), the key and magic
 * number from Mark.props(), and server time from SntpClock. The cached location is handed over as
 * latitude and longitude, or as null when there is none. Accelerometer data is an empty list, and
 * business, source and dpid each return the fixed string "DP".
 */
package com.meituan.mark.ability.fingerprint;

import com.meituan.android.common.fingerprint.info.AccelerometerInfo;
import com.meituan.android.common.fingerprint.info.LocationInfo;
import com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.h;
import com.meituan.android.time.SntpClock;
import com.meituan.mark.baseline.Mark;

import java.util.Collections;
import java.util.List;

public final class FingerprintInfoAdapter implements FingerprintInfoProvider {
    @Override
    public String getUUID() {
        return Mark.environment().uuid();
    }

    @Override
    public String getChannel() {
        return Mark.environment().buildChannel();
    }

    @Override
    public String getPushToken() {
        return Mark.environment().pushToken();
    }

    @Override
    public LocationInfo getCachedLocation() {
        // The lookup is keyed by the simple name of FingerprintInitTask.
        MtLocation mtLocation = h.b().c(FingerprintInitTask.class.getSimpleName());
        // A missing location gives null rather than a LocationInfo with made-up coordinates.
        return mtLocation == null ? null : new LocationInfo(mtLocation.getLatitude(), mtLocation.getLongitude());
    }

    @Override
    public List<AccelerometerInfo> getAccelerometerInfoList() {
        // Collections.emptyList() is immutable, so a consumer that adds readings to it gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public String key() {
        return Mark.props().mtguardDesKey();
    }

    @Override
    public String getMagicNumber() {
        return Mark.props().mtguardMagicNumber();
    }

    @Override
    public String business() {
        return "DP";
    }

    @Override
    public String source() {
        return "DP";
    }

    @Override
    public long serverCurrentTimeMillions() {
        return SntpClock.currentTimeMillis();
    }

    @Override
    public String dpid() {
        return "DP";
    }

}
