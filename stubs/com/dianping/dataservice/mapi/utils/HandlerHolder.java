// mapi SDK's main-thread handler, made once when first read.
package com.dianping.dataservice.mapi.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerHolder {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }
}
