package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/** Stand-in for the metrics SDK's device facts: memory class of the app, total phone memory, the heap the app holds, whether a su binary is present, and the CPU score and RAM size sent with the device config. */
public final class DeviceScoreManager {
    /** Measured once per process; 0 or below means not measured yet. */
    public static volatile int cpuScore;
    public static volatile long ramSize;

    private DeviceScoreManager() {
    }

    /** The device's CPU score, measured on first use. */
    public static int getDeviceScore(Context context) {
        if (cpuScore <= 0) {
            cpuScore = computeCpuScore();
        }
        return cpuScore;
    }

    /** The sum of the cores' highest clock rates, in MHz; 0 when cpufreq can't be read. */
    public static int computeCpuScore() {
        long sum = 0;
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(
                    "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"))) {
                String line = reader.readLine();
                if (line != null) {
                    sum += Long.parseLong(line.trim()) / 1000;
                }
            } catch (Exception ignored) {
            }
        }
        return (int) sum;
    }

    /** Total memory of the phone, in bytes; 0 when unknown. */
    public static long readRamSize(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Largest heap the app may use, in MB. */
    public static String getMaxMemApp(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? "" : String.valueOf(am.getLargeMemoryClass());
    }

    /** Total memory of the phone, in MB. */
    public static String getTotalMemPhone(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    /** Java heap the app holds now, in MB. */
    public static String getTotalMemApp() {
        return String.valueOf(Runtime.getRuntime().totalMemory() / (1024 * 1024));
    }

    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
