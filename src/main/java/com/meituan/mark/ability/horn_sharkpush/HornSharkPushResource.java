package com.meituan.mark.ability.horn_sharkpush;

import com.meituan.android.common.horn.extra.sharkpush.d_2;
import com.meituan.mark.baseline.MarkResource;

/**
 * HornConfigProvider keeps this object only if it is a sharkpush b_2 instance; anything else
 * becomes null.
 */
public class HornSharkPushResource extends MarkResource {

  @Override
  public final Object get() {
    return d_2.b_2.a.a;
  }

}
