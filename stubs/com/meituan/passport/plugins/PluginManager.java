/** Stand-in for the maker's passport plugin registry: one process-wide holder of the plugins the host app sets. */
package com.meituan.passport.plugins;

import java.util.concurrent.atomic.AtomicReference;

public final class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public final AtomicReference<UrlProvider> urlProviderRef = new AtomicReference<>();
    public final AtomicReference<EnvironmentPlugin> environmentRef = new AtomicReference<>();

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
}
