/*
 * Plays one 50 ms vibration through the static vibrator field. That field must be assigned
 * elsewhere first; while it is null, or the device lacks a vibrator, every call does nothing.
 */
package com.fenrevik.aiyum.foundation.common;

import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 振动反馈辅助类
 */
public final class VibrationHelper {

    public static Vibrator vibrator;

    public static void vibrateDefault() {
        vibrate(VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void vibrateLight() {
        // An amplitude of 2 sits near the bottom of the 1 to 255 range, giving a very weak pulse.
        vibrate(2);
    }

    public static void vibrate(int amplitude) {
        if (vibrator != null && vibrator.hasVibrator()) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(50, amplitude);
            vibrator.vibrate(vibrationEffect);
        }
    }
}
