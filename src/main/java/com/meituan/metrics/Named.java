/*
 * Contract for objects that expose a String name through getName.
 */
package com.meituan.metrics;

public interface Named {
    String getName();
}
