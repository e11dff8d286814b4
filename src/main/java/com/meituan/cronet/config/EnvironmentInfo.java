/*
 * Defaults a subclass can override: no city (-1), not an internal test, and no context.
 */
package com.meituan.cronet.config;

import android.content.Context;

public abstract class EnvironmentInfo {

    public long getCityId() {
        return -1;
    }

    public boolean isInternalTest() {
        return false;
    }

    public Context getAppContext() {
        return null;
    }
}
