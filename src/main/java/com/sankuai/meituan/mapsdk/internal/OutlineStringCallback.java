/*
 * Adapts a network channel callback with a String body to an OutlineCallback, passing the raw body
 * on a response and the exception on failure.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineCallback;

import java.util.Map;

public final class OutlineStringCallback implements NetworkChannel.ChannelCallback<String> {

    public final OutlineCallback callback;

    public OutlineStringCallback(OutlineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, Map headers, String body) {
        // The status code and headers are dropped here.
        callback.onSuccess(body);
    }

    @Override
    public void onFailure(Exception err) {
        callback.onFailure(err);
    }
}
