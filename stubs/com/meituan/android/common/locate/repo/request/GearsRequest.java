package com.meituan.android.common.locate.repo.request;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the maker's locate SDK request body helper: the base fields of a request; the maker's signing key is not here, so bodies go unsigned. */
public final class GearsRequest {
    private GearsRequest() {
    }

    public static void addBaseInfo(JSONObject body) {
        try {
            body.put("time", System.currentTimeMillis());
            body.put("reqId", RequestId.requestId);
        } catch (JSONException ignored) {
            // values are plain
        }
    }

    public static void signRequestBody(JSONObject body) {
        // no signing key: the body is sent as it is
    }

    /** Before a locate request's signals are added: its base fields. */
    public static void beforeBuild(JSONObject body) {
        addBaseInfo(body);
    }

    /** After the signals are added: signing. */
    public static void afterBuild(JSONObject body) {
        signRequestBody(body);
    }
}
