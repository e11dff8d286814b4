/*
 * Service manager that keeps the base behaviour built from the context and debug flag but supplies
 * its own cookie service; each getCookieService call returns a new CookieServiceImpl.
 */
package com.fenrevik.aiyum.app.launcher;

import android.content.Context;

import com.sankuai.titans.adapter.base.TitansServiceManager;
import com.sankuai.titans.protocol.services.ICookieService;

public final class TitansServiceManagerImpl extends TitansServiceManager {

  public TitansServiceManagerImpl(Context context, boolean isDebug) {
    super(context, isDebug);
  }

  @Override
  public ICookieService getCookieService() {
    return new CookieServiceImpl();
  }

}
