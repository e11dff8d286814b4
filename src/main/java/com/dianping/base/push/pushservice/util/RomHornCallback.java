/*
 * Takes a Horn config update, parses it with Gson into ROMUtils.HonorControl and stores the
 * resulting honor_push_enabled flag in PushSettings storage. An update whose first argument is
 * false, whose payload is empty, which has no data section or which fails to parse leaves the
 * stored value as it was.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushSettings;
import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;

import java.util.List;

public final class RomHornCallback implements HornCallback {
    public final Context context;

    public RomHornCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onChanged(boolean z, String s) {
        PushLogger.log("ROMUtils", "Horn onChanged " + s);
        if (z && !TextUtils.isEmpty(s)) {
            Context context = this.context;
            try {
                ROMUtils.HonorControl control = new Gson().fromJson(s, ROMUtils.HonorControl.class);
                ROMUtils.HonorControl.ControlData data;
                // fromJson can return null, for example for the payload "null", so both levels are
                // checked before use.
                if (control == null) {
                    data = null;
                } else {
                    data = control.data;
                }
                if (data != null) {
                    boolean enabled = data.enabled;
                    // A listed package turns honor push off for this app.
                    if (enabled) {
                        List<String> packageList = data.packageList;
                        if (packageList != null && !packageList.isEmpty()) {
                            // Example: enabled true with the list ["a.b"] and this app's package
                            // "a.b" stores false, while an empty or absent list keeps true. A
                            // false enabled is stored as false without checking the list.
                            enabled = !data.packageList.contains(context.getPackageName());
                        }
                    }
                    PushLogger.log("ROMUtils", "honor push enabled: " + enabled);
                    PushSettings.getInstance(context).storage.setBoolean("honor_push_enabled", enabled);
                }
            } catch (Exception e) {
                PushLogger.error("ROMUtils", e.toString());
            }
        }
    }
}
