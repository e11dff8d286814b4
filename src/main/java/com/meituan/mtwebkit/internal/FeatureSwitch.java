/*
 * Holds a single mutable static flag, enabled, which starts out true.
 */
package com.meituan.mtwebkit.internal;

public final class FeatureSwitch {

    public static boolean enabled = true;
}
