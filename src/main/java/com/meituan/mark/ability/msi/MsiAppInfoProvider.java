package com.meituan.mark.ability.msi;

import com.meituan.mark.baseline.Mark;
import com.meituan.msi.provider.d_2;

/**
 * Both values are read from Mark on each call, not cached.
 */
public final class MsiAppInfoProvider implements d_2 {

  @Override
  public final String a() {
    return Mark.props().appId();
  }

  @Override
  public final String b() {
    return Mark.environment().uuid();
  }
}
