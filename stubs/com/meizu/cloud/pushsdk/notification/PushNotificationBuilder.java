/** Stand-in for the Meizu push SDK (a device push service, not served): the notification settings. */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int largeIcon;
    private int statusBarIcon;

    public void setLargeIcon(int resId) {
        largeIcon = resId;
    }

    public void setStatusBarIcon(int resId) {
        statusBarIcon = resId;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public int getStatusBarIcon() {
        return statusBarIcon;
    }
}
