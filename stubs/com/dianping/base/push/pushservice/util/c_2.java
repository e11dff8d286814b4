/**
 * Stand-in for the maker's push SDK (its intent check, under its shrunk name): whether an intent
 * opened from a push may be started, i.e. it resolves to an activity of this app.
 */
package com.dianping.base.push.pushservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class c_2 {
    private c_2() {
    }

    public static boolean a(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        ComponentName target = intent.resolveActivity(context.getPackageManager());
        return target != null && context.getPackageName().equals(target.getPackageName());
    }
}
