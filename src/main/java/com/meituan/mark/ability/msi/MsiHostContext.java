/*
 * Gives MSI's default context the app scheme and host, read from Mark's props each time they are
 * asked for.
 */
package com.meituan.mark.ability.msi;

import com.meituan.mark.baseline.Mark;
import com.meituan.msi.defaultcontext.DefaultConfig;

public final class MsiHostContext extends DefaultConfig {

  @Override
  public final String getScheme() {
    return Mark.props().appScheme();
  }

  @Override
  public final String getHost() {
    return Mark.props().appHost();
  }
}
