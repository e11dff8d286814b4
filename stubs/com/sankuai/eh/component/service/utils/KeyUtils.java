/** Stand-in for the maker's web container (EH): the storage key of a resource URL or name (its MD5 hex). */
package com.sankuai.eh.component.service.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class KeyUtils {
    private KeyUtils() {
    }

    public static String toKey(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
