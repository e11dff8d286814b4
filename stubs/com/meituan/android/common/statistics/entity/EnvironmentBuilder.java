package com.meituan.android.common.statistics.entity;

import com.meituan.android.common.statistics.StatisticsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the statistics SDK's report builder: the current environment with the event under "evs". */
public final class EnvironmentBuilder {
    private EnvironmentBuilder() {
    }

    public static JSONObject build(JSONObject event) throws JSONException {
        Map<String, String> env = StatisticsManager.SingletonHolder.INSTANCE.getEnvironmentMap();
        JSONObject environment = new JSONObject(env == null ? new HashMap<String, String>() : new HashMap<>(env));
        environment.put("evs", new JSONArray().put(event));
        return environment;
    }
}
