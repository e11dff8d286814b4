package com.meituan.mark.ability.horn_sharkpush;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushManager;
import com.meituan.mark.baseline.MarkResource;

/**
 * HornConfigProvider keeps this object only if it is a SharkPushService; anything else
 * becomes null.
 */
public class HornSharkPushResource extends MarkResource {

  @Override
  public final Object get() {
    return SharkPushManager.SharkPushManagerHolder.instance.provider;
  }

}
