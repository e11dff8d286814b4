package com.meituan.snare;

/** Stand-in for the crash-capture SDK's session config: the app id and version name it reports under. */
public class CrashConfig {
    public String appId;
    public String versionName;
}
