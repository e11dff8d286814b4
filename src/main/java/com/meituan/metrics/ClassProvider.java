/*
 * Deprecated contract for an object that reports a Class through getType.
 */
package com.meituan.metrics;

@Deprecated
public interface ClassProvider {
        Class getType();
}
