/** Stand-in for the maker's device fingerprint SDK: what the host app hands in for the fingerprint. */
package com.meituan.android.common.fingerprint.provider;

import com.meituan.android.common.fingerprint.info.AccelerometerInfo;
import com.meituan.android.common.fingerprint.info.LocationInfo;

import java.util.List;

public interface FingerprintInfoProvider {
    String getUUID();

    String getChannel();

    String getPushToken();

    LocationInfo getCachedLocation();

    List<AccelerometerInfo> getAccelerometerInfoList();

    String key();

    String getMagicNumber();

    String business();

    String source();

    long serverCurrentTimeMillions();

    String dpid();
}
