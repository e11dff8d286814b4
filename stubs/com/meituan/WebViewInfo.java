package com.meituan;

/** Stand-in for the SDK's WebView provider facts: package and version name, and whether they were looked up. */
public final class WebViewInfo {
    public boolean loaded;
    public String versionName;
    public String packageName;
}
