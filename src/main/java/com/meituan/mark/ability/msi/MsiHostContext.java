package com.meituan.mark.ability.msi;

import com.meituan.mark.baseline.Mark;
import com.meituan.msi.defaultcontext.b_2;

/**
 * Scheme and host are read from Mark props on each call.
 */
public final class MsiHostContext extends b_2 {

  @Override
  public final String b() {
    return Mark.props().appScheme();
  }

  @Override
  public final String a() {
    return Mark.props().appHost();
  }
}
