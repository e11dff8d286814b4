package com.meituan.android.common.locate.controller;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocateControllerSingleton {

    public static volatile LocateControllerSingleton instance;

    private LocateControllerSingleton() {
    }

    public static LocateControllerSingleton getInstance() {
        // Double-checked locking, with the volatile field so other threads never see a half-built
        // instance.
        if (instance == null) {
            synchronized (LocateControllerSingleton.class) {
                if (instance == null) {
                    instance = new LocateControllerSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the businesses now locating ("bizNames", "biz") and whether this is a
     * reverse-geocoding request to a request body.
     */
    public void addCommonParams(JSONObject body, boolean isGeo) {
        UserSessionConfig sessionConfig = UserSessionConfig.getInstance();
        try {
            body.put("bizNames", sessionConfig.joinSessions());
            body.put("biz", sessionConfig.joinPendingSessions());
            body.put("isGeo", isGeo);
        } catch (JSONException ignored) {
            // values are plain
        }
    }
}
