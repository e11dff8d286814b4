/*
 * Reports a non-debug mode. isDebug always returns false, and both throwExceptionIfDebug overloads
 * throw nothing. Every method first calls PluginPreloader.preloadPlugins().
 */
package com.meituan.passport.moduleinterface;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.api.IPassportProvider;

public class PassportProviderImpl implements IPassportProvider {
    @Override // com.meituan.passport.api.IPassportProvider
    public final boolean isDebug() {
        PluginPreloader.preloadPlugins();
        return false;
    }

    @Override // com.meituan.passport.api.IPassportProvider
    public final void throwExceptionIfDebug(String str) {
        PluginPreloader.preloadPlugins();
    }

    @Override // com.meituan.passport.api.IPassportProvider
    public final void throwExceptionIfDebug(Throwable throwable) {
        PluginPreloader.preloadPlugins();
    }
}
