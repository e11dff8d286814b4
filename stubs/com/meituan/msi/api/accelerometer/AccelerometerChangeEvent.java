/** Stand-in for the maker's JS bridge accelerometer event (in g). */
package com.meituan.msi.api.accelerometer;

public class AccelerometerChangeEvent {
    public float x;
    public float y;
    public float z;
}
