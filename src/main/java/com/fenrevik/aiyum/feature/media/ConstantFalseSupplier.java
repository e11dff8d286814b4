/*
 * A single shared, stateless Function0 whose invoke returns Boolean.FALSE on every call, so one
 * instance serves all callers.
 */
package com.fenrevik.aiyum.feature.media;

import kotlin.jvm.functions.Function0;

public final class ConstantFalseSupplier implements Function0 {
  public static final ConstantFalseSupplier instance = new ConstantFalseSupplier();

  @Override
  public final Object invoke() {
    return Boolean.FALSE;
  }
}
