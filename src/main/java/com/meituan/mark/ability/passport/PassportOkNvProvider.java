package com.meituan.mark.ability.passport;

import com.meituan.android.singleton.l;
import com.meituan.passport.plugins.r;
import com.sankuai.meituan.retrofit2.raw.c_2;

public final class PassportOkNvProvider extends r {

  @Override
  public final c_2.a a() {
    // Asks for the "oknv" entry on each call rather than holding one.
    return l.c("oknv");
  }
}
