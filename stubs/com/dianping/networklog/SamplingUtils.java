/** Stand-in for Logan's sampling helper: whether this time falls in a sample of the given rate (0 to 1). */
package com.dianping.networklog;

import java.util.concurrent.ThreadLocalRandom;

public final class SamplingUtils {
    private SamplingUtils() {
    }

    public static boolean shouldSample(double rate) {
        return rate > 0 && (rate >= 1 || ThreadLocalRandom.current().nextDouble() < rate);
    }

    public static boolean isHit(double rate) {
        return shouldSample(rate);
    }
}
