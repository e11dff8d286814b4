package com.meituan.android.common.statistics.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Stand-in for the statistics SDK's digest helpers: short hex digests that fit the uuid's 4-byte group and a long. */
public final class DigestUtils {
    private DigestUtils() {
    }

    /** First 4 bytes of the MD5 digest as 8 hex digits. */
    public static String digest(String text) {
        return hex(hash("MD5", text), 4);
    }

    /** First 7 bytes of the SHA-1 digest as 14 hex digits (parses as a positive long). */
    public static String digestHex(String text) {
        return hex(hash("SHA-1", text), 7);
    }

    private static byte[] hash(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, int count) {
        StringBuilder sb = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
