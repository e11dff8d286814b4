/*
 * Appends five strings in order to a new StringBuilder and returns it, so callers can keep
 * appending; a null part appends as "null".
 */
package com.dianping.base.push.pushservice.util;

public final class StringConcatUtil {
    public static StringBuilder concat(String part1, String part2, String part3, String part4, String part5) {
        return new StringBuilder()
                .append(part1).append(part2).append(part3).append(part4).append(part5);
    }
}
