/** Stand-in for the maker's passport plugin registry: one process-wide holder of the plugins the host app sets. */
package com.meituan.passport.plugins;

import java.util.concurrent.atomic.AtomicReference;

public final class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public final AtomicReference<UrlProvider> urlProviderRef = new AtomicReference<>();
    public final AtomicReference<EnvironmentPlugin> environmentRef = new AtomicReference<>();
    /** The carrier hooks the one-key login task registers: China Mobile, China Unicom, China Telecom. */
    public final AtomicReference<CarrierHook> carrierHook = new AtomicReference<>();
    public final AtomicReference<MobileOperatorHook> mobileHook = new AtomicReference<>();
    public final AtomicReference<UnicomOperatorHook> unicomHook = new AtomicReference<>();
    public final AtomicReference<ImageLoader> imageLoaderRef = new AtomicReference<>();
    public final AtomicReference<LoadingPlugin> loadingPluginRef = new AtomicReference<>();
    public final AtomicReference<FingerprintProvider> fingerprintRef = new AtomicReference<>();
    public final AtomicReference<NetworkHook> networkRef = new AtomicReference<>();
    public final AtomicReference<BindPhoneHook> bindPhoneHookRef = new AtomicReference<>();
    /** The host's providers the passport launch tasks register: city, web scheme, QQ OAuth. */
    public final AtomicReference<CityProvider> cityProviderRef = new AtomicReference<>();
    public final AtomicReference<KnbSchemeProvider> knbSchemeRef = new AtomicReference<>();
    public final AtomicReference<QqOAuthConfig> qqOAuthConfigRef = new AtomicReference<>();
    /** The hook of the carrier the one-key login works with (set by OperatorLoginUtil). */
    public volatile OperatorHook operatorHook;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static PluginManager get() {
        return INSTANCE;
    }

    public UrlProvider getUrlProvider() {
        return urlProviderRef.get();
    }

    /** The environment plugin; a production one is set on first use when the host set none. */
    public EnvironmentPlugin getEnvironmentPlugin() {
        environmentRef.compareAndSet(null, new EnvironmentPlugin());
        return environmentRef.get();
    }

    public EnvironmentPlugin getEnvProvider() {
        return getEnvironmentPlugin();
    }

    /** China Mobile's hook, the one-key login's default carrier. */
    public OperatorHook getDefaultOperatorHook() {
        return carrierHook.get();
    }

    /** The image loader the host set; a plain HTTP one when it set none. */
    public ImageLoader getImageLoader() {
        imageLoaderRef.compareAndSet(null, new ImageLoader());
        return imageLoaderRef.get();
    }

    /** The loading plugin the host set; a plain one when it set none. */
    public LoadingPlugin getLoadingPlugin() {
        loadingPluginRef.compareAndSet(null, new LoadingPlugin());
        return loadingPluginRef.get();
    }

    public void setFingerprintProvider(FingerprintProvider provider) {
        fingerprintRef.set(provider);
    }

    /** The fingerprint plugin the host set; without one the device UUID stands for the fingerprint. */
    public FingerprintProvider getFingerprintPlugin() {
        fingerprintRef.compareAndSet(null, new FingerprintProvider() {
            @Override
            public String getFingerprint() {
                return UuidPlugin.getInstance().getUuid();
            }
        });
        return fingerprintRef.get();
    }

    public void setNetworkConfig(NetworkHook hook) {
        networkRef.set(hook);
    }

    /** The bind-phone hook the host set; a plain one when it set none. */
    public BindPhoneHook getBindPhoneHook() {
        bindPhoneHookRef.compareAndSet(null, new BindPhoneHook());
        return bindPhoneHookRef.get();
    }

    /** The third-party (QQ) sign-in config the host set; one with no app id when it set none. */
    public QqOAuthConfig getOauthPlugin() {
        qqOAuthConfigRef.compareAndSet(null, new QqOAuthConfig() {
            @Override
            public String getQqAppId() {
                return "";
            }
        });
        return qqOAuthConfigRef.get();
    }
}
