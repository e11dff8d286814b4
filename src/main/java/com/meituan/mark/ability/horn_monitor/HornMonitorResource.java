/*
 * Makes the result of b_2.h() available through this MarkResource's get method.
 */
package com.meituan.mark.ability.horn_monitor;

import com.meituan.android.common.horn.monitor.b_2;
import com.meituan.mark.baseline.MarkResource;

public class HornMonitorResource extends MarkResource {

  @Override
  public final Object get() {
    return b_2.h();
  }

}
