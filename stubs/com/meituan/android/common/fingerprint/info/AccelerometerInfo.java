/** Stand-in for the maker's device fingerprint SDK: one accelerometer reading. */
package com.meituan.android.common.fingerprint.info;

public final class AccelerometerInfo {
    public final float x;
    public final float y;
    public final float z;

    public AccelerometerInfo(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
