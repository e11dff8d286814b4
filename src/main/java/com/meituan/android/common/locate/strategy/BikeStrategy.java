/*
 * Decides whether bike mode applies: only the "biz_bike" business tag qualifies, and the answer
 * then comes from the shared ReportConfig for the given context.
 */
package com.meituan.android.common.locate.strategy;

import android.content.Context;

import com.meituan.android.common.locate.reporter.ReportConfig;

public final class BikeStrategy {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile BikeStrategy instance;

    private BikeStrategy() {
    }

    public static BikeStrategy getInstance() {
        if (instance == null) {
            synchronized (BikeStrategy.class) {
                if (instance == null) {
                    instance = new BikeStrategy();
                }
            }
        }
        return instance;
    }

    public final boolean isBikeEnabled(Context context, String businessTag) {
        // The literal is the receiver, so a null tag returns false instead of throwing.
        if (!"biz_bike".equals(businessTag)) {
            return false;
        }

        ReportConfig config = ReportConfig.getInstance(context);

        return config.bikeEnabled;
    }
}
