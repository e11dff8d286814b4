/** Stand-in for the maker's passport settings the host sets: whether login reports are skipped. */
package com.meituan.passport;

public final class PassportSettings {
    private static final PassportSettings INSTANCE = new PassportSettings();

    public volatile boolean skipLoginReport;

    private PassportSettings() {
    }

    public static PassportSettings getInstance() {
        return INSTANCE;
    }

    public boolean skipLoginReport() {
        return skipLoginReport;
    }
}
