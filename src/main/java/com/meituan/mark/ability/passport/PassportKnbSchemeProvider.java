package com.meituan.mark.ability.passport;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.g;

public final class PassportKnbSchemeProvider extends g {

  @Override
  public final String a() {
    // Read from Mark props on each call.
    return Mark.props().knbHostScheme();
  }
}
