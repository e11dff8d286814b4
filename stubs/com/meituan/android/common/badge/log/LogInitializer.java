/** Stand-in for the maker's device badge SDK: gives the running engine a logger when its settings have none. */
package com.meituan.android.common.badge.log;

import com.meituan.android.common.badge.BadgeEngine;

public final class LogInitializer {
    public LogInitializer() {
        BadgeEngine engine = BadgeEngine.instance;
        if (engine != null && engine.config.logger == null) {
            engine.config.logger = new BadgeLogger();
        }
    }
}
