/*
 * Provides one shared log data wrapper, created once through a nested holder class, while the
 * private constructor blocks any other instance.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.platform.logs.LogDataWrapper;

/**
 * Logger
 */
public final class FusionLogger extends LogDataWrapper {
  private FusionLogger(){
  }

  public static final class InstanceHolder {
    public static final FusionLogger INSTANCE = new FusionLogger();
  }

}
