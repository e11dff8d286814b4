package com.meituan.snare;

/** Stand-in for the crash-capture SDK's session config: the app id and version name it reports under, and which handlers and report sections are on. */
public class CrashConfig {
    public String appId;
    public String versionName;
    public String processName;
    public String apkHash;
    public boolean javaCrashEnabled = true;
    public boolean nativeCrashEnabled = true;
    public boolean fullReport = true;
    public boolean fdInfoEnabled = false;
    public int logcatLines = 200;
}
