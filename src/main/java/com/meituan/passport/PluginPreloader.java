package com.meituan.passport;

import com.meituan.passport.plugins.PluginHandle;
import com.meituan.passport.plugins.PluginManager;

public final class PluginPreloader {
    /**
     * Reads the current plugin handle from the plugin manager.
     */
    public static void preloadPlugins() {
        // Any side effect comes from getInstance() or get(). The handle itself is discarded.
        PluginHandle handle = PluginManager.getInstance().pluginHandleRef.get();
    }
}
