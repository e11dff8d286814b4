/** Stand-in for the maker's device badge SDK: its settings (debug, log level, logger, whether reports are sent). */
package com.meituan.android.common.badge;

import com.meituan.android.common.badge.log.BadgeLogger;

public final class BadgeConfig {
    public boolean debug;
    /** Messages below this level are not logged (0 verbose .. 3 error). */
    public int logLevel = 2;
    public BadgeLogger logger;
    public boolean strategyEnabled = true;

    public static final class Builder {
        public final BadgeConfig strategy = new BadgeConfig();

        public BadgeConfig build() {
            return strategy;
        }
    }
}
