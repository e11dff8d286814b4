/** Stand-in for the maker's JS bridge gyroscope event (rad/s). */
package com.meituan.msi.api.gyroscope;

public class GyroscopeChangeEvent {
    public float x;
    public float y;
    public float z;
}
