/** Stand-in for the maker's passport carrier hook registered for China Telecom (see PluginManager). */
package com.meituan.passport.plugins;

public interface UnicomOperatorHook extends OperatorHook {
}
