package com.meituan.mark.ability.horn_uuid;

import com.meituan.android.common.horn.extra.uuid.d_2;
import com.meituan.mark.baseline.MarkResource;

/**
 * HornConfigProvider keeps this object only if it is a uuid b_2 instance; anything else becomes
 * null.
 */
public class HornUUIDResource extends MarkResource {

  @Override
  public final Object get() {
    return d_2.b_2.a.a;
  }

}
