package com.meituan.android.common.statistics.external;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/** Stand-in for the statistics SDK's handler of external (non-web) calls; the first reply after a session reset says so. */
public final class ExternalCallHandler extends ExternalHandlerBase {
    public static final Set<String> ALLOWED_METHODS = ExternalUtils.ALLOWED_METHODS;

    /** Set when a new launch source cleared the tags. */
    public static volatile boolean resetFlag;

    public ExternalCallHandler(Context context) {
        super(context);
    }

    @Override
    protected String container() {
        return "external";
    }

    @Override
    public JSONObject invoke(JSONObject params, String mn, JSONObject obj, boolean echoMethod) throws JSONException {
        JSONObject response = super.invoke(params, mn, obj, echoMethod);
        if (response != null && resetFlag) {
            resetFlag = false;
            response.put("reset", true);
        }
        return response;
    }
}
