/*
 * Holds Android resource ids for the push notification icons: PushConfig.c returns
 * img_push_notification_icon and PushConfig.g returns the white variant.
 */
package com.meituan.mark.ability.push;

public final class PushIconResources {

    private PushIconResources() { }

    public static final int img_push_notification_icon;

    public static final int img_push_notification_icon_small = 2131231211;

    public static final int img_push_notification_white_icon;

    static {
        img_push_notification_icon = 2131231210;
        img_push_notification_white_icon = 2131231212;
    }
}
