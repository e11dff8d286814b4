/*
 * Converts dotted IPv4 text into 4 bytes in network order. The number of dot-separated parts picks
 * the layout: the earlier parts fill one byte each, and the last part fills every remaining byte.
 * Any out-of-range or non-decimal part, and any count other than 1 to 4, yields null.
 */
package com.meituan.android.httpdns;

public final class IpUtils {

    /**
     * Parses a dotted IPv4 address (1 to 4 parts, as accepted by inet_aton) into 4 bytes.
     * Returns null if the text is empty or not a valid address.
     */
    public static byte[] ipToBytes(String ip) {
        // ip must be non-null; empty text is rejected before splitting.
        if (ip.length() == 0) {
            return null;
        }
        byte[] bytes = new byte[4];
        // A limit of -1 keeps trailing empty parts, so "1.2.3." splits into 4 parts and the empty
        // last part fails to parse, giving null.
        String[] split = ip.split("\\.", -1);
        try {
            int length = split.length;
            if (length != 1) {
                if (length != 2) {
                    if (length != 3) {
                        if (length != 4) {
                            return null;
                        }
                        for (int i = 0; i < 4; i++) {
                            // Parts are decimal only: "0x10" throws NumberFormatException, which
                            // is caught and gives null.
                            long parseInt = Integer.parseInt(split[i]);
                            if (parseInt < 0 || parseInt > 255) {
                                return null;
                            }
                            // Values above 127 are kept as negative signed bytes, e.g. 200 is
                            // stored as -56.
                            bytes[i] = (byte) (255 & parseInt);
                        }
                    } else {
                        for (int i2 = 0; i2 < 2; i2++) {
                            long parseInt2 = Integer.parseInt(split[i2]);
                            if (parseInt2 < 0 || parseInt2 > 255) {
                                return null;
                            }
                            bytes[i2] = (byte) (255 & parseInt2);
                        }
                        // With three parts the last one is 16 bits across bytes 2 and 3, e.g.
                        // "10.0.258" gives 10, 0, 1, 2.
                        long parseInt3 = Integer.parseInt(split[2]);
                        if (parseInt3 < 0 || parseInt3 > 65535) {
                            return null;
                        }
                        bytes[2] = (byte) ((parseInt3 >> 8) & 255);
                        bytes[3] = (byte) (parseInt3 & 255);
                    }
                } else {
                    long parseInt4 = Integer.parseInt(split[0]);
                    if (parseInt4 < 0 || parseInt4 > 255) {
                        return null;
                    }
                    bytes[0] = (byte) (parseInt4 & 255);
                    // With two parts the last one is 24 bits across bytes 1 to 3, e.g. "10.65538"
                    // gives 10, 1, 0, 2.
                    long parseInt5 = Integer.parseInt(split[1]);
                    if (parseInt5 < 0 || parseInt5 > 16777215) {
                        return null;
                    }
                    bytes[1] = (byte) ((parseInt5 >> 16) & 255);
                    bytes[2] = (byte) ((parseInt5 >> 8) & 255);
                    bytes[3] = (byte) (parseInt5 & 255);
                }
            } else {
                // A single part is parsed as long because values up to 4294967295 do not fit in an
                // int, e.g. "3232235777" gives 192, 168, 1, 1.
                long parseLong = Long.parseLong(split[0]);
                if (parseLong < 0 || parseLong > 4294967295L) {
                    return null;
                }
                bytes[0] = (byte) ((parseLong >> 24) & 255);
                bytes[1] = (byte) ((parseLong >> 16) & 255);
                bytes[2] = (byte) ((parseLong >> 8) & 255);
                bytes[3] = (byte) (parseLong & 255);
            }
            return bytes;
        } catch (NumberFormatException unused) {
            return null;
        }
    }
}
