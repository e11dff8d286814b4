/*
 * Abstract base that gives subclasses a single public enabled switch.
 */
package com.meituan.metrics;

public abstract class FlagBase {
    public boolean enabled;
}
