/**
 * Stand-in for the maker's network locator request: sends the signals through the SDK's network
 * channel and reads {code: 200, data: {lat, lng, acc, ...address fields}}; null when there is no
 * answer (the maker's server is not reachable here).
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.remote.GearsDataFetcher;
import com.meituan.android.common.locate.repo.response.GeoResponseParser;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;

import org.json.JSONObject;

import java.util.HashMap;

public final class RequestSender {
    private final Context context;
    private final MtLocation defaultLocation;
    public NetworkChannel.DefaultConfig config;
    public NetworkChannel.DefaultOptions options;

    public RequestSender(Context context, GeoResponseParser parser, MtLocation defaultLocation) {
        this.context = context;
        this.defaultLocation = defaultLocation;
    }

    public RequestSender(Context context, NetworkChannel.DefaultConfig config, NetworkChannel.DefaultOptions options) {
        this.context = context;
        this.defaultLocation = null;
        this.config = config;
        this.options = options;
    }

    public MtLocation request(JSONObject body, HashMap params, String requestTime) {
        return send(body, requestTime);
    }

    public MtLocation post(JSONObject body, GeoResponseParser parser, String requestId) {
        return send(body, requestId);
    }

    private MtLocation send(JSONObject body, String requestName) {
        try {
            NetworkChannel.ChannelResult<String> response = GearsDataFetcher.requestLocation(body, requestName);
            String text = response == null ? null : response.body;
            if (TextUtils.isEmpty(text)) return null;
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code", -1) != 200 || data == null || !data.has("lat") || !data.has("lng")) return null;
            MtLocation location = new MtLocation("gears");
            location.setLatitude(data.getDouble("lat"));
            location.setLongitude(data.getDouble("lng"));
            location.setAccuracy((float) data.optDouble("acc", 0));
            location.setTime(System.currentTimeMillis());
            if (defaultLocation != null && defaultLocation.getExtras() != null) {
                location.setExtras(new Bundle(defaultLocation.getExtras()));
            }
            GeoResponseParser.parse(location, data);
            return location;
        } catch (Exception e) {
            LogUtils.log("RequestSender request failed: " + e.getMessage());
            return null;
        }
    }
}
