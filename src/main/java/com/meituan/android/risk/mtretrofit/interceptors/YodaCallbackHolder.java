/*
 * Holds a map from string keys to YodaResponseListener and a Handler on the main looper; the
 * constructor creates both and does not use its context.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.yoda.YodaResponseListener;

import java.util.HashMap;

public final class YodaCallbackHolder {
    public HashMap<String, YodaResponseListener> listeners;
    public Handler mainHandler;

    public YodaCallbackHolder(final Context context) {
        listeners = new HashMap<String, YodaResponseListener>();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
