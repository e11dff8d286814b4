package com.meituan.android.common.locate.loader;

/** Stand-in for the maker's locate SDK: the base of a loader's strategy; threshold is the least accuracy gain that replaces a fix. */
public abstract class LocationConfig implements NamedLoader {
    public float threshold;
    public String bizName = "";
    public String privacyToken;
    public String mode;
    public String decisionId = "";
    public LocateOptionsImpl options;
    public long timeout = 60000L;
    public boolean forceGeo;
    public boolean forceFastLocation;

    public String getPrivacyToken() {
        return privacyToken;
    }

    public long getTimeout() {
        return timeout;
    }
}
