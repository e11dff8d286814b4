/*
 * Adapts a network channel callback that carries a parsed OutlineConfig to an OutlineCallback,
 * forwarding the body on a response and the exception on failure.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineCallback;
import com.sankuai.meituan.mapsdk.outlinecore.net.OutlineConfig;

import java.util.Map;

public final class OutlineConfigCallback implements NetworkChannel.ChannelCallback<OutlineConfig> {

    public final OutlineCallback callback;

    public OutlineConfigCallback(OutlineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, Map headers, OutlineConfig body) {
        // The status code and headers are ignored, so a non-200 response still reaches onSuccess.
        callback.onSuccess(body);
    }

    @Override
    public void onFailure(Exception err) {
        callback.onFailure(err);
    }
}
