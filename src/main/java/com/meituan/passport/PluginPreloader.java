package com.meituan.passport;

import com.meituan.passport.plugins.PluginManager;

public final class PluginPreloader {
    /**
     * Makes sure the plugin manager exists before a plugin is read.
     */
    public static void preloadPlugins() {
        PluginManager.getInstance();
    }
}
