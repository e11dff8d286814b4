/** Stand-in for the maker's push SDK: builds the receipt of a message (its fields, the status and the time) as JSON. */
package com.dianping.base.push.pushservice;

import android.content.Context;

import org.json.JSONObject;

public final class PushMessageBuilder {
    private PushMessageBuilder() {
    }

    public static String build(Context context, int status, JSONObject params) {
        try {
            JSONObject receipt = params == null ? new JSONObject() : new JSONObject(params.toString());
            receipt.put("status", status);
            receipt.put("time", System.currentTimeMillis());
            return receipt.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
