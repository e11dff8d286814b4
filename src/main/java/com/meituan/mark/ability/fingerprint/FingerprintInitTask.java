/*
 * Launch task that builds the FingerprintManager from the application and a
 * FingerprintInfoAdapter. It is marked as an anchor and runs in every process.
 */
package com.meituan.mark.ability.fingerprint;

import android.app.Application;

import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class FingerprintInitTask extends MarkTask {
    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public int opportunity() {
        return -2;
    }

    /**
     * Stays null until execute runs, and each run replaces the earlier instance.
     */
    public static FingerprintManager fingerprintManager;

    @Override
    public void execute(Application application) {
        fingerprintManager = new FingerprintManager(application, new FingerprintInfoAdapter());
    }

}
