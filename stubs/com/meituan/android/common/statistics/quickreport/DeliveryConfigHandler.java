package com.meituan.android.common.statistics.quickreport;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the statistics SDK's quick-report delivery config holder: one per app, keeps the last applied config and where it came from. */
public final class DeliveryConfigHandler {
    private static volatile DeliveryConfigHandler instance;

    public final Context context;
    private volatile JSONObject config;
    private volatile int source;

    private DeliveryConfigHandler(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static DeliveryConfigHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DeliveryConfigHandler.class) {
                if (instance == null) {
                    instance = new DeliveryConfigHandler(context);
                }
            }
        }
        return instance;
    }

    /** source: 1000 cached file, 1001 fetched at start, 1002 updated later. */
    public synchronized void applyConfig(JSONObject config, int source) {
        this.config = config;
        this.source = source;
    }

    public JSONObject getConfig() {
        return config;
    }

    public int getSource() {
        return source;
    }
}
