package com.meituan.android.common.statistics.mock;

import android.net.Uri;

/** Stand-in for the analytics SDK's mock hook: gives the script path to load for a page uri. */
public abstract class GaPathProvider {
    public abstract String getScriptPath(Uri uri);
}
