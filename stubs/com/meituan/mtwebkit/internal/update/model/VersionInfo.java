/** Stand-in for the maker's WebView engine update: the engine version the download service offers. */
package com.meituan.mtwebkit.internal.update.model;

public class VersionInfo {
    public int currentVersion;
}
