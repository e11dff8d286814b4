/*
 * Runnable that holds a context, a key and a flag so HornGlobals.applyFlag can run later on an
 * executor rather than on the caller's thread.
 */
package com.meituan.android.common.horn;

import android.content.Context;

public final class ConfigTask implements Runnable {

    public final Context context;
    public final String key;
    public final boolean enabled;

    public ConfigTask(Context context, String key, boolean enabled) {
        this.context = context;
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        HornGlobals.applyFlag(context, key, enabled);
    }
}
