/*
 * Gives the passport plugin layer a device fingerprint by casting the object held in
 * ServiceLocator.instance to FingerprintManager and returning its fingerprint(); any other type
 * there raises ClassCastException.
 */
package com.meituan.msi.user;

import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.singleton.ServiceLocator;
import com.meituan.passport.plugins.FingerprintProvider;

import java.io.IOException;

public final class FingerprintPlugin extends FingerprintProvider {
        @Override
        public final String getFingerprint() throws IOException {
            return ((FingerprintManager) ServiceLocator.instance.get()).fingerprint();
        }
    }
