/** Stand-in for the maker's storage SDK: the set-up the host hands to CIPStorageManager.init. */
package com.meituan.android.cipstorage;

public final class CipConfig {
    public boolean enabled = true;
    public ErrorReporter errorReporter;
    public Executable callback;
    public StorageCallback monitor;
    public TaskRunner executor;

    public static final class Builder {
        public final CipConfig config = new CipConfig();
    }
}
