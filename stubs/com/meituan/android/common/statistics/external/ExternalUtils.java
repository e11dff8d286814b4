package com.meituan.android.common.statistics.external;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the statistics SDK's external-call helpers: the methods callers may name, and error replies. */
public final class ExternalUtils {
    public static final Set<String> ALLOWED_METHODS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "pageView", "pageDisappear", "moduleView", "moduleClick", "order", "setTag")));

    private ExternalUtils() {
    }

    /** Event methods need a bid as well as a cid. */
    public static boolean isEventMethod(String mn) {
        return "moduleView".equals(mn) || "moduleClick".equals(mn) || "order".equals(mn);
    }

    public static JSONObject errorResponse(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
        } catch (JSONException e) {
        }
        return result;
    }
}
