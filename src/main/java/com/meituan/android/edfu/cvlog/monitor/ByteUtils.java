/*
 * Converts a signed byte to its unsigned value from 0 to 255. For example, -1 gives 15*16+15 =
 * 255.
 */
package com.meituan.android.edfu.cvlog.monitor;

public final class ByteUtils {
    public static int toUnsignedByte(byte b) {
        return ((b >> 4) & 15) * 16 + (b & 15);
    }
}
