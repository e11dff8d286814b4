/** Stand-in for the maker's passport account-config version sync: the config version this app holds; a sync asks for the login configs again. */
package com.meituan.passport.utils;

public final class VersionSyncManager {
    private static final VersionSyncManager INSTANCE = new VersionSyncManager();

    private volatile String currentVersion = "";

    private VersionSyncManager() {
    }

    public static VersionSyncManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void beginSync() {
        AbTestManager.getInstance().requestAbTest();
    }
}
