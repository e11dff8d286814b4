/** Stand-in for the statistics SDK's base of the external call handlers: checks the call and writes it through the manager's JS-call path. */
package com.meituan.android.common.statistics.external;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExternalHandlerBase {
    public final Context context;

    protected ExternalHandlerBase(Context context) {
        this.context = context;
    }

    /** The container name written into calls that don't name one. */
    protected abstract String container();

    public JSONObject buildErrorResponse(int code, String message) {
        JSONObject result = ExternalUtils.errorResponse(code);
        try {
            if (!TextUtils.isEmpty(message)) {
                result.put("msg", message);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /** A copy of the call with the container filled in, and tags and valLab as maps (the form the JS-call path reads). */
    public JSONObject buildParams(JSONObject obj) throws JSONException {
        JSONObject params = new JSONObject(obj.toString());
        if (TextUtils.isEmpty(params.optString("container"))) {
            params.put("container", container());
        }
        for (String key : new String[]{"tags", "valLab"}) {
            JSONObject value = params.optJSONObject(key);
            if (value != null) {
                params.put(key, JsonUtil.jsonObjectToMap(value));
            }
        }
        return params;
    }

    /** Runs method mn with the params; echoMethod puts mn into the reply so the caller can match it. */
    public JSONObject invoke(JSONObject params, String mn, JSONObject obj, boolean echoMethod) throws JSONException {
        params.put("mn", mn);
        JSONObject response = StatisticsManager.SingletonHolder.INSTANCE.handleJsCall(params);
        if (echoMethod && response != null) {
            response.put("mn", mn);
        }
        return response;
    }
}
