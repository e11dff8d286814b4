/** Stand-in for the maker's risk-verification SDK: what the host app plugs in (device fingerprint, network environment, face-detection listeners). */
package com.meituan.android.yoda.plugins;

import com.meituan.android.yoda.YodaFaceDetectionResponseListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginRegistry {
    public static final PluginRegistry instance = new PluginRegistry();
    public static final PluginRegistry INSTANCE = instance;

    /** Gives the device fingerprint sent with verification requests. */
    public interface FingerprintProvider {
        String getFingerprint();
    }

    /** Gives the network environment: 2, 3 and 4 are test environments. */
    public interface NetEnvProvider {
        int getNetEnv();
    }

    /** No fingerprint SDK is plugged in: requests carry an empty fingerprint. */
    public volatile FingerprintProvider fingerprintProvider = () -> "";
    /** The production environment unless the host plugs in another. */
    public volatile NetEnvProvider netEnvProvider = () -> 1;
    public final CopyOnWriteArrayList<YodaFaceDetectionResponseListener> faceDetectionListeners =
            new CopyOnWriteArrayList<>();

    /** What holds resources for the SDK (the network client); released when the host resets it. */
    public final CopyOnWriteArrayList<com.meituan.android.yoda.interfaces.Releasable> listeners =
            new CopyOnWriteArrayList<>();

    private PluginRegistry() {
    }

    public NetEnvProvider getNetEnvProvider() {
        return netEnvProvider;
    }

    /** The verification server's address, ending in '/': the test host in the test environments. */
    public String getBaseUrl(boolean https) {
        int env = netEnvProvider.getNetEnv();
        String host = env == 2 || env == 3 || env == 4 ? "verify.inf.test.vendor.example/" : "verify.vendor.example/";
        return (https ? "https://" : "http://") + host;
    }
}
