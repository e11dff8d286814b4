package com.meituan.mark.ability.passport;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.h;

public final class PassportCityProvider extends h {

  @Override
  public final int a() {
    // Throws ArithmeticException if the city id does not fit in an int.
    return Math.toIntExact(Mark.environment().cityId());
  }
}
