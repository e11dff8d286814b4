/*
 * Tells the Titans cookie service which cookies to set, for which domain suffixes, and what their
 * current values are: the device uuid from Mark and the login token from AccountManager.
 */
package com.fenrevik.aiyum.app.launcher;

import com.meituan.mark.baseline.Mark;
import com.sankuai.titans.protocol.services.ICookieService;
import com.fenrevik.aiyum.feature.AccountManager;

import java.util.HashSet;
import java.util.Set;

public final class CookieServiceImpl implements ICookieService {

  private static final Set<String> supportKeys = new HashSet<String>() {{
    add("token");
    add("uuid");
  }};

  private static final Set<String> supportDomains = new HashSet<String>() {{
    add(".meituan.com");
    add(".sankuai.com");
    add(".dianping.com");
    add(".51ping.com");
    add(".sankuai.info");
    add(".alpha.com");
  }};

  @Override
  public Set<String> getSupportKeys() {
    return supportKeys;
  }

  @Override
  public Set<String> getSupportDomains(String s) {
    // The argument is ignored, and every request gets the same domain set.
    return supportDomains;
  }

  @Override
  public String getCookieValue(String key) {
    switch (key) {
      case "uuid":
        return Mark.environment().uuid();
      case "token":
        return AccountManager.INSTANCE.getToken();
    }
    // Any key other than the two in supportKeys yields null.
    return null;
  }
}
