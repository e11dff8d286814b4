/*
 * Points every script path lookup at one fixed path, whatever the URI.
 */
package com.meituan.android.common.statistics.mock;

import android.net.Uri;

public final class MockGaPathProvider extends GaPathProvider {
    @Override
    public final String getScriptPath(Uri uri) {
        return "/mobile-watch-auto-ga.js";
    }
}
