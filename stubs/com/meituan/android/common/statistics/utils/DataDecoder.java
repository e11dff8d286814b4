package com.meituan.android.common.statistics.utils;

/** Stand-in for the statistics SDK's decoder of its encoded config cache: the encoding is the SDK's own, so it refuses. */
public final class DataDecoder {
    private DataDecoder() {
    }

    public static byte[] decode(byte[] data) {
        throw new UnsupportedOperationException("encoded config cache not readable");
    }
}
