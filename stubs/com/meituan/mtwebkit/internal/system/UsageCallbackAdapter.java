/** Stand-in for the maker's WebView engine: hands the system WebStorage's usage answer on to an MTValueCallback. */
package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

public final class UsageCallbackAdapter implements ValueCallback<Long> {
    private final MTValueCallback<Long> callback;

    public UsageCallbackAdapter(MTValueCallback<Long> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Long value) {
        callback.onReceiveValue(value);
    }
}
