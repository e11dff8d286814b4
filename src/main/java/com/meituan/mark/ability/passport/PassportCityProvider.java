/*
 * Gives passport the current city id from Mark, narrowed to int; Math.toIntExact throws
 * ArithmeticException when the value is out of int range.
 */
package com.meituan.mark.ability.passport;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.plugins.CityProvider;

public final class PassportCityProvider extends CityProvider {

  @Override
  public final int getCityId() {
    return Math.toIntExact(Mark.environment().cityId());
  }
}
