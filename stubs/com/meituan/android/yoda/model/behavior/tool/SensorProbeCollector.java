/** Stand-in for the maker's risk-verification SDK: the motion-sensor probe's sample store (accelerometer and gyroscope). No probe feeds it here, so it holds what is added to it. */
package com.meituan.android.yoda.model.behavior.tool;

import java.util.ArrayList;

public final class SensorProbeCollector {
    private static final SensorProbeCollector INSTANCE = new SensorProbeCollector();

    public final ArrayList<SensorSample> accelerometerSamples = new ArrayList<>();
    public final ArrayList<SensorSample> gyroscopeSamples = new ArrayList<>();

    public static SensorProbeCollector getInstance() {
        return INSTANCE;
    }

    /** Ends the probe's current window; the probe buffers nothing here, so the lists are already complete. */
    public synchronized void flush() {
    }

    /** One reading: x, y, z at its time (ms); startTimestamp marks the first reading of a sent window. */
    public static final class SensorSample {
        public float x;
        public float y;
        public float z;
        public long timestamp;
        public long startTimestamp;

        @Override
        public String toString() {
            return "{\"x\":" + x + ",\"y\":" + y + ",\"z\":" + z + ",\"t\":" + timestamp
                    + (startTimestamp != 0 ? ",\"st\":" + startTimestamp : "") + "}";
        }
    }
}
