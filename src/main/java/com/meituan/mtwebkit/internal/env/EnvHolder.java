/*
 * Holds a lazily created Reporter and a list of callbacks waiting for EnvInfo, shared through the
 * single instance in ReporterSingleton. The getter and addCallback both synchronize on the holder.
 */
package com.meituan.mtwebkit.internal.env;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.reporter.Reporter;

import java.util.ArrayList;

public final class EnvHolder {

    public volatile Reporter reporter;

    public EnvHolder() {
        pendingCallbacks = new ArrayList<>();
    }

    /**
     * Synchronizing here means concurrent first calls create only one Reporter.
     */
    public final synchronized Reporter getReporter() {
        if (reporter == null) {
            reporter = new Reporter();
        }
        return reporter;
    }

    public ArrayList<MTValueCallback<EnvInfo>> pendingCallbacks;

    public final synchronized void addCallback(@NonNull MTValueCallback<EnvInfo> callback) {
        pendingCallbacks.add(callback);
    }

    public static final class ReporterSingleton {
        public static final EnvHolder instance = new EnvHolder();

        private ReporterSingleton() {
        }
    }
}
