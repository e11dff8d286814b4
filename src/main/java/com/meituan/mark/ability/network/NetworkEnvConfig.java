/*
 * Adapts Mark's environment, props and build info to the network kernel's config base class. Each
 * getter reads the current value on every call rather than caching it, so changes in Mark show up
 * on the next read. The three void hooks are left empty.
 */
package com.meituan.mark.ability.network;

import com.meituan.android.privacy.locate.h;
import com.meituan.mark.baseline.Mark;
import com.sankuai.meituan.kernel.net.b_2;

public final class NetworkEnvConfig extends b_2 {

  @Override
  public final String a() {
    return Mark.environment().uuid();
  }

  @Override
  public final boolean e() {
    return Mark.debug();
  }

  @Override
  public final int b() {
    return Mark.props().catAppId();
  }

  @Override
  public final String c() {
    return Mark.environment().buildChannel();
  }

  @Override
  public final void h() {
    //empty
  }

  @Override
  public final void i() {
    //empty
  }

  @Override
  public final void l() {
    //empty
  }

  @Override
  public final String f() {
    return Mark.environment().deviceId();
  }

  @Override
  public final long k() {
    // A null, empty or non-numeric user id makes parseLong throw, and -1 is returned instead; for
    // example "12345" gives 12345L and "" gives -1L.
    try {
      return Long.parseLong(Mark.environment().userId());
    } catch (Throwable ignored) {
      return -1L;
    }
  }

  @Override
  public final String j() {
    return Mark.environment().userLoginToken();
  }

  @Override
  public final Object g() {
    // Passes the string "NetworkLaunchTask" from getSimpleName as the key to h.b().c.
    return h.b().c(NetworkLaunchTask.class.getSimpleName());
  }

  @Override
  public final int m() {
    return Mark.buildInfo().versionCode();
  }

  @Override
  public final String n() {
    return Mark.buildInfo().versionName();
  }

  @Override
  public final long d() {
    return Mark.environment().cityId();
  }
}
