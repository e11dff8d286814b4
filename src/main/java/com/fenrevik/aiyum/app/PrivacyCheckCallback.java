/*
 * One step in a chain that carries a token from capture to use. The token is compared with
 * MainActivity's destroyCount here and then passed on to LocationUpdateConsumer, so a result that
 * arrives after destroyCount has changed stops at this step.
 */
package com.fenrevik.aiyum.app;

import android.app.Activity;

import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

/**
 * 结果值大于 0 且 Activity 仍是同一轮次时，发起定位并把结果交给 LocationUpdateConsumer
 */
public final class PrivacyCheckCallback implements ThreadUtil.ActivityCallback {

    public final Integer value;
    public final long token;
    /**
     * Not read here; it is forwarded to LocationUpdateConsumer.
     */
    public final WeakReference pageRef;

    public PrivacyCheckCallback(Integer value, long token, WeakReference pageRef) {
        this.value = value;
        this.token = token;
        this.pageRef = pageRef;
    }

    @Override
    public final void onActivity(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;
        boolean auroraStarted = MainActivity.auroraStarted;
        // The value is unboxed, so it must be non-null. Value 1 with token 3 and destroyCount 3
        // starts locating, while destroyCount 4 skips it.
        if (value.intValue() > 0 && mainActivity.destroyCount == token) {
            YumLocationManager.locateFromActivity(mainActivity).thenAccept(new LocationUpdateConsumer(pageRef, token));
        }
    }
}
