/*
 * Gives passport its raw call factory from what l.c returns for "oknv", or null when that value is
 * not a RawCall.Factory.
 */
package com.meituan.mark.ability.passport;

import com.meituan.android.singleton.l;
import com.meituan.passport.plugins.NetworkHook;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.c_2;

public final class PassportOkNvProvider extends NetworkHook {

  @Override
  public final RawCall.Factory getCallFactory() {
    c_2.a factory = l.c("oknv");
    return factory instanceof RawCall.Factory ? (RawCall.Factory) factory : null;
  }
}
