package com.meituan.android.common.babel;

import androidx.annotation.AnyThread;

/**
 * Every getter returns null except getChannel, which returns "-1". Subclasses override what they
 * can supply, and may be called from any thread.
 */
public abstract class BabelConfig {

    @AnyThread
    public String getUuid() {
        return null;
    }

    @AnyThread
    public String getUnionId() {
        return null;
    }

    @AnyThread
    public String getAppVersion() {
        return null;
    }

    @AnyThread
    public String getChannel() {
        return "-1";
    }

    @AnyThread
    public String getDeviceId() {
        return null;
    }

    @AnyThread
    public String getToken() {
        return null;
    }

    @AnyThread
    public String getCityId() {
        return null;
    }
}
