/*
 * Holds one process-wide atomic integer counter that starts at 2.
 */
package com.meituan.msi.container.nested.utils;

import java.util.concurrent.atomic.AtomicInteger;

public final class NestedIdCounter {
  public static final AtomicInteger counter = new AtomicInteger(2);
}
