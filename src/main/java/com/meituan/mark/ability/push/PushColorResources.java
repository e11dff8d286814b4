/*
 * Holds one Android resource id, the notification icon background color returned by PushConfig.d.
 */
package com.meituan.mark.ability.push;

public final class PushColorResources {

    private PushColorResources() { }

    public static final int push_notification_icon_bg_color;

    static {
        push_notification_icon_bg_color = 2131100078;
    }
}
