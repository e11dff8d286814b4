/**
 * Stand-in for the maker's union-id SDK. There is no id server: the union id is made once per
 * install (random), kept in SharedPreferences and handed out from there.
 */
package com.meituan.android.common.unionid.oneid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public final class OneIdHandler {
    private static volatile OneIdHandler instance;
    private final SharedPreferences prefs;

    private OneIdHandler(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences("oneid_store", Context.MODE_PRIVATE);
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    /** Makes the union id when there is none yet. */
    public synchronized void init() {
        if (prefs.getString("oneid", null) == null) {
            prefs.edit().putString("oneid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void getOneId(IOneIdCallback callback) {
        init();
        if (callback != null) {
            callback.call(getLocalOneId());
        }
    }

    /** The stored union id, or null before init. */
    public String getLocalOneId() {
        return prefs.getString("oneid", null);
    }

    public String getOneIdThroughLocal() {
        return getLocalOneId();
    }

    /** A device id derived (SHA-256, hex) from the given ids; "" when all are empty. */
    public String getOneIdByDpid(String uuid, String deviceId, String serial, String androidId) {
        String joined = (uuid == null ? "" : uuid) + "|" + (deviceId == null ? "" : deviceId) + "|"
                + (serial == null ? "" : serial) + "|" + (androidId == null ? "" : androidId);
        if (joined.equals("|||")) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Nothing is refreshed on app switches here. */
    public void registerActivityLifecycleCallback(Application application, boolean refresh) {
    }
}
