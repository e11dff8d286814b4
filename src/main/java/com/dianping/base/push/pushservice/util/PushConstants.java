/*
 * Holds the two push service names as one shared public array.
 */
package com.dianping.base.push.pushservice.util;

public final class PushConstants {
    public static final String[] serviceNames = new String[]{"dppushservice", "medusa"};
}
