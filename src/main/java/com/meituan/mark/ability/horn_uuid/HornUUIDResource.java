package com.meituan.mark.ability.horn_uuid;

import com.meituan.android.common.horn.extra.uuid.UuidManager;
import com.meituan.mark.baseline.MarkResource;

/**
 * HornConfigProvider keeps this object only if it is a UuidProvider; anything else becomes
 * null.
 */
public class HornUUIDResource extends MarkResource {

  @Override
  public final Object get() {
    return UuidManager.UuidManagerHolder.instance.provider;
  }

}
