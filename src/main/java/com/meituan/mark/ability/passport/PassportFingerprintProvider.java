/*
 * Hands passport the fingerprint from FingerprintInitTask's manager; PassportLaunchTask lists
 * FingerprintInitTask as a dependency, so that task is ordered first.
 */
package com.meituan.mark.ability.passport;

import com.meituan.mark.ability.fingerprint.FingerprintInitTask;
import com.meituan.passport.plugins.FingerprintProvider;

public final class PassportFingerprintProvider extends FingerprintProvider {

  @Override
  public final String getFingerprint() {
    return FingerprintInitTask.fingerprintManager.fingerprint();
  }
}
