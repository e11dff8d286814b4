/*
 * Configuration that PushManager.start passes to g.e, subclassing i. It supplies the device id,
 * the Wi-Fi MAC address, the notification icon and color resource ids, the app label and the debug
 * flag, drawn from Mark and the static PushManager.application.
 */
package com.meituan.mark.ability.push;

import com.dianping.base.push.pushservice.i;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.mark.baseline.Mark;

public final class PushConfig extends i {
    public String appLabel = null;

    @Override
    public String a() {
        return Mark.environment().deviceId();
    }

    @Override
    public String b() {
        // Returns an empty string when the wifi manager is null or when any call here throws.
        String mac = "";
        try {
            MtWifiManager wifiManager = Privacy.createWifiManager(PushManager.application, "mark.default.token");
            if (wifiManager != null) {
                mac = wifiManager.getMacAddress();
            }
        } catch (Exception e) {
        }
        return mac;
    }

    @Override
    public int c() {
        return PushIconResources.img_push_notification_icon;
    }

    @Override
    public int d() {
        return PushColorResources.push_notification_icon_bg_color;
    }

    @Override
    public String e() {
        // The label is resolved once from the application's labelRes and cached in appLabel, so
        // later calls skip the resource lookup.
        if (appLabel == null) {
            appLabel = PushManager.application.getResources().getString(PushManager.application.getApplicationInfo().labelRes);
        }
        return appLabel;
    }

    @Override
    public void f() {
    }

    @Override
    public int g() {
        return PushIconResources.img_push_notification_white_icon;
    }

    @Override
    public boolean i() {
        return Mark.debug();
    }
}
