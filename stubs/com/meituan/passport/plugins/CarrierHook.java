/** Stand-in for the maker's passport carrier hook registered for China Mobile (see PluginManager). */
package com.meituan.passport.plugins;

public interface CarrierHook extends OperatorHook {
}
