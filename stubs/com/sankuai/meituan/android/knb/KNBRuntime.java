/** Stand-in for the maker's web container (KNB): its runtime, holding the application context. */
package com.sankuai.meituan.android.knb;

import android.content.Context;

public final class KNBRuntime {
    private static final KNBRuntime RUNTIME = new KNBRuntime();
    private volatile Context context;

    private KNBRuntime() {
    }

    public static KNBRuntime getRuntime() {
        return RUNTIME;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
