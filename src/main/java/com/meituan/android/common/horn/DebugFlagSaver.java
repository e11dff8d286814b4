/*
 * Runnable that stores its enabled value under the "horn_debug" key through HornGlobals.applyFlag,
 * holding the context and value until it runs.
 */
package com.meituan.android.common.horn;

import android.content.Context;

public final class DebugFlagSaver implements Runnable {
    public final Context context;
    public final boolean enabled;

    public DebugFlagSaver(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HornGlobals.applyFlag(this.context, "horn_debug", this.enabled);
    }
}
