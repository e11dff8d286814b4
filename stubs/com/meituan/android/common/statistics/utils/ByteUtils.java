package com.meituan.android.common.statistics.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Stand-in for the analytics SDK's assorted helpers: text and byte utilities, sampling, and the
 * app, process and network facts the SDK reports. Values the system withholds come back as "".
 */
public final class ByteUtils {
    private static final Random RANDOM = new Random();

    private ByteUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** UTF-8 length of the value's text; 0 for null. */
    public static long byteLength(Object value) {
        if (value == null) {
            return 0L;
        }
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8).length;
    }

    public static int toUnsignedByte(byte b) {
        return b & 0xFF;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** True with the given probability (0..1). */
    public static boolean isSampled(double sampleRate) {
        return RANDOM.nextDouble() < sampleRate;
    }

    public static String getPageKey(Activity activity) {
        return AppUtil.generatePageInfoKey(activity);
    }

    public static boolean isTaskRoot(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    /** Whether this process currently runs in the foreground. */
    public static boolean isForeground(Activity activity) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /** Whether the calling process is one of the app's secondary processes. */
    public static boolean isMultiProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = Application.getProcessName();
        return processName != null && !processName.equals(context.getPackageName());
    }

    public static boolean isPushChannel(String lch) {
        return lch != null && lch.toLowerCase().startsWith("push");
    }

    public static String getDefaultChannelName(Context context) {
        return Statistics.getChannel().getChannelName();
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's own device id (the local id kept for analytics). */
    public static String getDeviceId(Context context) {
        return AppUtil.getLocalIdForLX(context);
    }

    public static String getApn(Context context) {
        NetworkInfo info = activeNetwork(context);
        String extra = info == null ? null : info.getExtraInfo();
        return extra == null ? "" : extra;
    }

    /** "wifi", "mobile", another transport's name in lower case, or "unknown" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        String name = info.getTypeName();
        return TextUtils.isEmpty(name) ? "unknown" : name.toLowerCase();
    }

    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public static String getBssid(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
