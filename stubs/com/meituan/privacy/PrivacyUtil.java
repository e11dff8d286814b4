/** Stand-in for the privacy SDK's network hook: each request the interceptors pass through is checked in; with no privacy rules in this build it only counts them. */
package com.meituan.privacy;

import java.util.concurrent.atomic.AtomicLong;

public final class PrivacyUtil {
    /** Requests checked since start. */
    public static final AtomicLong CHECKED = new AtomicLong();

    private PrivacyUtil() {
    }

    public static void checkPrivacy() {
        CHECKED.incrementAndGet();
    }
}
