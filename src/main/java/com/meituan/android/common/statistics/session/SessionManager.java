/*
 * Single shared instance, created through the nested Holder class, carrying a mutable enabled flag
 * that starts false.
 */
package com.meituan.android.common.statistics.session;

public final class SessionManager {

  public static final class Holder {

    public static final SessionManager INSTANCE = new SessionManager();

    private Holder() {}
  }

  public boolean enabled = false;

  private SessionManager() {}
}
