/*
 * Takes a Horn config update and stores its "enable" flag as device_migration_enabled in
 * PushSettings storage. An update whose first argument is false, whose payload is empty or whose
 * JSON will not parse leaves the stored value unchanged.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushSettings;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class DeviceMigrationHornCallback implements HornCallback {
    public final Context context;

    public DeviceMigrationHornCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onChanged(boolean z, String s) {
        PushLogger.log("DeviceUtil", "Horn onChanged " + s);
        if (z && !TextUtils.isEmpty(s)) {
            Context context = this.context;
            try {
                // A payload without "enable", such as {}, stores false rather than keeping the
                // previous value.
                boolean optBoolean = new JSONObject(s).optBoolean("enable", false);
                PushLogger.log("DeviceUtil", "push migration horn enabled: " + optBoolean);
                PushSettings.getInstance(context).storage.setBoolean("device_migration_enabled", optBoolean);
            } catch (Exception e) {
                PushLogger.error("DeviceUtil", e.toString());
            }
        }
    }
}
