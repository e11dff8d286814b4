/** Stand-in for the maker's passport carrier hook registered for China Unicom (see PluginManager). */
package com.meituan.passport.plugins;

public interface MobileOperatorHook extends OperatorHook {
}
