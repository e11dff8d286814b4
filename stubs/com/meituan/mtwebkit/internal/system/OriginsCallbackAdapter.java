/** Stand-in for the maker's WebView engine: hands the system WebStorage's origins answer on to an MTValueCallback. */
package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

import java.util.Map;

public final class OriginsCallbackAdapter implements ValueCallback<Map> {
    private final MTValueCallback<Map> callback;

    public OriginsCallbackAdapter(MTValueCallback<Map> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Map value) {
        callback.onReceiveValue(value);
    }
}
