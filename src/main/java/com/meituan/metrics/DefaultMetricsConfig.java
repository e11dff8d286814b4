/*
 * Fallback metrics config whose crash-report config is a new default SnareConfig on each call.
 */
package com.meituan.metrics;

import com.meituan.metrics.config.MetricsConfig;
import com.meituan.snare.SnareConfig;

public final class DefaultMetricsConfig extends MetricsConfig {
    @Override
    public final SnareConfig getSnareConfig() {
        return new SnareConfig();
    }
}
