/*
 * Holds one algorithm's float threshold; the constructor is private, so no other class can create
 * instances directly.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

/**
 * 预检测算法单项阈值配置等信息
 */
@Keep
public class AlgorithmConfig {
    private float threshold;

    private AlgorithmConfig(float threshold) {
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }
}
