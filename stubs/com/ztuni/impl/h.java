/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): keeps the app id and key of the set-up; h() tells whether both were given. */
package com.ztuni.impl;

import android.content.Context;
import android.text.TextUtils;

public final class h {
    private h() {}

    private static volatile String appId;
    private static volatile String appKey;

    public static void d(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static boolean h() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
