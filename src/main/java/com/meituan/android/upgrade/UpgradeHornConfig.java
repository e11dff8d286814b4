/*
 * Holds process-wide upgrade switches in static fields and fills them from the remote
 * "upgrade_config" Horn entry. Each construction registers a change callback and applies any
 * cached config at once, so the values are set before the first remote update arrives.
 */
package com.meituan.android.upgrade;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class UpgradeHornConfig {
    public static final AtomicBoolean registered = new AtomicBoolean(false);
    public static boolean enableAddMonitor = true;
    public static boolean switchMarket = true;
    public static boolean hwNotificationCategory = true;
    public static boolean debug = false;
    public static CIPStorageCenter storageCenter = null;
    public static final AtomicBoolean useNewUiLoaded = new AtomicBoolean(false);
    public static boolean useNewUi = false;

    public UpgradeHornConfig() {
        Horn.register("upgrade_config", new HornCallback() {
            @Override
            public final void onChanged(boolean changed, String config) {
                // Reparses only when Horn reports a change and the payload is not empty; otherwise
                // the earlier values stay in place.
                if (changed && !TextUtils.isEmpty(config)) {
                    UpgradeHornConfig.this.parseConfig(config);
                }
            }
        });
        String accessCache = Horn.accessCache("upgrade_config");
        if (!TextUtils.isEmpty(accessCache)) {
            parseConfig(accessCache);
        }
    }

    public final synchronized void parseConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            // Keys missing from the config turn enableAddMonitor and switchMarket off even though
            // both default to true, while hwNotificationCategory falls back to true. Malformed
            // JSON throws before any field is set, and the error is ignored.
            enableAddMonitor = json.optBoolean("enable_add_monitor", false);
            switchMarket = json.optBoolean("switch_market", false);
            hwNotificationCategory = json.optBoolean("hw_notification_category", true);
            if (storageCenter != null) {
                storageCenter.setBoolean("use_new_ui_and_options", json.optBoolean("use_new_ui_and_options", false));
            }
        } catch (Throwable ignored) {
        }
    }
}
