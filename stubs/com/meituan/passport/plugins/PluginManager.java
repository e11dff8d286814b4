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

    /** The hook of the SIM card's carrier; China Mobile's when the carrier is unknown or has none. */
    public OperatorHook getDefaultOperatorHook() {
        String simOperator = "";
        try {
            android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager)
                    com.meituan.passport.utils.Utils.appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            simOperator = manager != null && manager.getSimOperator() != null ? manager.getSimOperator() : "";
        } catch (RuntimeException ignored) {
            // no telephony: the default carrier below
        }
        OperatorHook hook = null;
        if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
            hook = mobileHook.get();
        } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
            hook = unicomHook.get();
        }
        return hook != null ? hook : carrierHook.get();
    }

    /** The image loader the host set; a plain HTTP one when it set none. */
    public ImageLoader getImageLoader() {
        imageLoaderRef.compareAndSet(null, new ImageLoader());
        return imageLoaderRef.get();
    }
}
