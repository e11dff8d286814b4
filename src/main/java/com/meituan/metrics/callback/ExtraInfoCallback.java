/*
 * Monitor callback whose getJson returns the same public JSONObject on every call, so anything put
 * into info shows up in later results.
 */
package com.meituan.metrics.callback;

import com.meituan.miscmonitor.callback.MonitorCallback;

import org.json.JSONObject;

public final class ExtraInfoCallback extends MonitorCallback {

    public JSONObject info = new JSONObject();
    @Override
    public final JSONObject getJson() {
        return info;
    }
}
