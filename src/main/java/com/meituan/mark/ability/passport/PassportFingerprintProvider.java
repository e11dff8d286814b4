package com.meituan.mark.ability.passport;

import com.meituan.mark.ability.fingerprint.FingerprintInitTask;
import com.meituan.passport.plugins.e_2;

public final class PassportFingerprintProvider extends e_2 {

  @Override
  public final String b() {
    // Reads the manager at call time, so FingerprintInitTask must have run first.
    return FingerprintInitTask.fingerprintManager.fingerprint();
  }
}
