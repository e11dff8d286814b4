/*
 * Supplies the MSI runtime with the app id and device uuid, read from Mark's props and environment
 * on each call.
 */
package com.meituan.mark.ability.msi;

import com.meituan.mark.baseline.Mark;
import com.meituan.msi.provider.ProviderFactory;

public final class MsiAppInfoProvider implements ProviderFactory {

  @Override
  public final String getAppId() {
    return Mark.props().appId();
  }

  @Override
  public final String getUuid() {
    return Mark.environment().uuid();
  }
}
